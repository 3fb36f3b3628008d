/*
 * Wraps android.util.Log so that every call first checks isLoggable on one fixed tag, letting a
 * single system property switch all app logging on or off, whatever tag each message carries.
 */
package product.clicklabs.jugnoo.driver.utils;

/**
 * android.util.Log, printing only while debug logging is switched on for the tag "Driver"
 * (adb shell setprop log.tag.Driver DEBUG; under Robolectric, ShadowLog.stream set).
 */
public class Log {

    private static final String GATE_TAG = "Driver";

    private static boolean enabled() {
        return android.util.Log.isLoggable(GATE_TAG, android.util.Log.DEBUG);
    }

    public static void v(String tag, String message) {
        // String.valueOf turns a null message into the text null, because android.util.Log rejects
        // a null message.
        if (enabled()) android.util.Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        if (enabled()) android.util.Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (enabled()) android.util.Log.e(tag, String.valueOf(message));
    }
}
