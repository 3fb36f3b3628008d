/*
 * Provides a static helper that any activity can call to paint its status bar in the theme colour;
 * the class adds no behaviour of its own to AppCompatActivity.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import product.clicklabs.jugnoo.driver.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Colours the activity's status bar with the app's theme colour.
     */
    @SuppressWarnings("deprecation")
    public static void updateStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the draw-backgrounds flag set, or the window
        // ignores the colour set on the next line.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.themeColor));
    }
}
