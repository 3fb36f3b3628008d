/*
 * Each accessor loads its typeface from the app's assets on first use and returns the same object
 * afterwards, keyed by asset path in one static map shared by all callers.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Maven Pro typefaces from assets/fonts, each loaded once.
 */
public class Fonts {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface mavenLight(Context context) {
        return get(context, "fonts/MavenPro-Light.ttf");
    }

    public static Typeface mavenRegular(Context context) {
        return get(context, "fonts/MavenPro-Regular.ttf");
    }

    public static Typeface mavenMedium(Context context) {
        return get(context, "fonts/MavenPro-Medium.ttf");
    }

    public static Typeface mavenBold(Context context) {
        return get(context, "fonts/MavenPro-Bold.ttf");
    }

    /**
     * Synchronized so two threads asking at once neither both load the file nor race on the
     * HashMap.
     */
    private static synchronized Typeface get(Context context, String asset) {
        Typeface typeface = CACHE.get(asset);
        if (typeface == null) {
            // The assets come from the application context, so any context works, even one from an
            // activity about to close.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
            CACHE.put(asset, typeface);
        }
        return typeface;
    }
}
