/*
 * Static helpers with no instances. clearNotifications cancels every notification the app posted,
 * and stopRing tears down the shared ringPlayer. Two concurrent stopRing calls cannot release the
 * same player twice, because the method is synchronized on the class. Nulling the field makes a
 * repeated call do nothing to the player.
 */
package product.clicklabs.jugnoo.driver;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * The app's push-notification side: its notifications and the ride-request ring.
 */
public final class GCMIntentService {

    // The ring that is playing, if any.
    static MediaPlayer ringPlayer;

    private GCMIntentService() {
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) notificationManager.cancelAll();
    }

    /**
     * Stops and releases the ring; with stopVibration the device's vibration is cancelled too.
     */
    public static synchronized void stopRing(boolean stopVibration, Context context) {
        if (ringPlayer != null) {
            try {
                if (ringPlayer.isPlaying()) ringPlayer.stop();
            } catch (IllegalStateException ignored) {
                // A player that was never prepared has nothing to stop; it is still released.
            }
            // release runs even when stop threw. Nulling the field afterwards means later calls
            // see no player.
            ringPlayer.release();
            ringPlayer = null;
        }
        if (stopVibration) {
            // Vibration is cancelled only on request, even when no ring was playing.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.cancel();
        }
    }
}
