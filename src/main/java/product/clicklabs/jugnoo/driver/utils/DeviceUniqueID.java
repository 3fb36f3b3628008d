/*
 * Returns one id per installation: the first call picks it and stores it in Prefs, and every later
 * call returns the stored value. Clearing Prefs removes it, so the next call picks anew and may
 * produce a different UUID.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import product.clicklabs.jugnoo.driver.MyApplication;

/**
 * The device id sent as "imei": ANDROID_ID, or a random UUID where the device gives none,
 * stored on first use so it stays the same.
 */
public class DeviceUniqueID {

    private static final String KEY_UNIQUE_ID = "device_unique_id";
    // The id a batch of old devices all report.
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    @SuppressLint("HardwareIds")
    public static String getCachedUniqueId(Context context) {
        if (context == null) {
            // A null context falls back to the application instance.
            context = MyApplication.getInstance();
        }
        Prefs prefs = Prefs.with(context);
        String uniqueId = prefs.getString(KEY_UNIQUE_ID, "");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty id, or the value many devices share, would not tell devices apart, so a
            // random UUID replaces it.
            if (TextUtils.isEmpty(uniqueId) || BROKEN_ANDROID_ID.equals(uniqueId)) {
                uniqueId = UUID.randomUUID().toString();
            }
            prefs.save(KEY_UNIQUE_ID, uniqueId);
        }
        return uniqueId;
    }
}
