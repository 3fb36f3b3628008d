/*
 * Each with() call makes a light wrapper over the same private SharedPreferences file, so
 * instances can be created freely and all see the same values. Writes use apply(), which updates
 * memory at once and saves to disk in the background, so a read right after a save already sees
 * the new value.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in the SharedPreferences file "driver_prefs". The stored session is
 * the "access_token" string.
 */
public class Prefs {

    private static final String PREFS_NAME = "driver_prefs";

    private final SharedPreferences preferences;

    private Prefs(Context context) {
        // The application context is used so the wrapper never keeps the caller's activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context);
    }

    // A null value removes the key, so getString then returns its default.
    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // A key stored as a string makes getInt throw ClassCastException instead of returning the
        // default.
        return preferences.getInt(key, defValue);
    }

    /**
     * Removes every stored value, the session included.
     */
    public void clear() {
        // Also drops the id kept by DeviceUniqueID, since it lives in the same file.
        preferences.edit().clear().apply();
    }
}
