/*
 * Adds three common request parameters to the caller's map only where they are absent, so a
 * caller's own value wins. For example, a map holding app_version "5" keeps "5" and gains
 * device_type "0" and the default locale, such as "en_US".
 */
package product.clicklabs.jugnoo.driver;

import java.util.Locale;
import java.util.Map;

/**
 * Request parameters every app-server call carries.
 */
public final class HomeUtil {

    private HomeUtil() {
    }

    /**
     * Adds the common parameters that the caller has not set itself.
     */
    public static void putDefaultParams(Map<String, String> params) {
        putIfMissing(params, "app_version", String.valueOf(Data.appVersion));
        putIfMissing(params, "device_type", "0");
        putIfMissing(params, "locale", Locale.getDefault().toString());
    }

    private static void putIfMissing(Map<String, String> params, String key, String value) {
        if (!params.containsKey(key)) params.put(key, value);
    }
}
