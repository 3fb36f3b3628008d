/*
 * Wraps the fragment permission flow: getPermission checks current grants and then reports success
 * at once, hands control to the listener for a rationale, or starts the system request. The
 * system's answer arrives in the fragment, which passes it to onRequestPermissionsResult; that
 * decides between granted and denied and whether a denial is permanent. All outcomes go to the
 * listener given to setCallback.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks runtime permissions for a fragment and reports the outcome to its PermissionListener. The
 * fragment must forward its onRequestPermissionsResult here.
 */
public class PermissionCommon {

    /**
     * Rationale mode of getPermission: when Android says a rationale should be shown, the
     * listener's onRationalRequestIntercepted runs instead of the request. Any other mode asks
     * straight away.
     */
    public static final int INTERCEPT_RATIONAL = 1;

    public interface PermissionListener {
        /**
         * Receives the caller's request code, either from getPermission when nothing was missing
         * or after the system dialog.
         */
        void permissionGranted(int requestCode);

        /**
         * neverAsk: a permission was denied with "don't ask again", so only the settings screen
         * can grant it.
         */
        boolean permissionDenied(int requestCode, boolean neverAsk);

        /**
         * No request is made before this is called; asking is left to the listener.
         */
        void onRationalRequestIntercepted();
    }

    private final Fragment fragment;
    /**
     * Null until setCallback is called; until then every outcome is dropped.
     */
    private PermissionListener callback;

    public PermissionCommon(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionCommon setCallback(PermissionListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Reports permissionGranted at once when all are granted, otherwise asks for them.
     */
    @SuppressWarnings("deprecation")
    public void getPermission(int requestCode, int rationalMode, String... permissions) {
        // Starts true, so an empty permission list counts as all granted.
        boolean allGranted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            if (!isGranted(permission, fragment.requireContext())) {
                allGranted = false;
                // Checked only for missing permissions; one that needs a rationale is enough to
                // mark the whole set.
                rationale |= fragment.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (allGranted) {
            if (callback != null) callback.permissionGranted(requestCode);
        } else if (rationale && rationalMode == INTERCEPT_RATIONAL) {
            // Reached only in INTERCEPT_RATIONAL mode; e.g. mode 0 with a rationale due still goes
            // on to requestPermissions.
            if (callback != null) callback.onRationalRequestIntercepted();
        } else {
            // Every permission passed is requested, including those already granted; the answer
            // arrives in the fragment's onRequestPermissionsResult.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null) return;
        // An empty result, which the system gives for an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a denial, false from shouldShowRequestPermissionRationale means Android
                // will not ask again; e.g. results [granted, denied] with no rationale for the
                // second give permissionDenied(code, true).
                if (i < permissions.length && !fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (granted) {
            callback.permissionGranted(requestCode);
        } else {
            // The boolean that permissionDenied returns is ignored here.
            callback.permissionDenied(requestCode, neverAsk);
        }
    }

    public static boolean isGranted(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void openSettingsScreen(Activity activity) {
        // The package Uri points the settings screen at this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
