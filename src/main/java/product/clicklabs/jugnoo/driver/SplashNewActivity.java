/*
 * Static helpers that screens call after a server answer. checkIfTrivialAPIErrors handles only the
 * invalid-access-token flag. It dismisses the loading dialog and clears preferences, Data.userData
 * and the transport layer's plan and next step. Then it either runs afterLogout at once or waits
 * for the alert's OK. logout does the same clearing and navigation without an alert. checkIfUpdate
 * stops a login whose version must be updated.
 */
package product.clicklabs.jugnoo.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity;
import product.clicklabs.jugnoo.driver.utils.DialogPopup;
import product.clicklabs.jugnoo.driver.utils.Prefs;

/**
 * Answer checks shared by every screen that calls the app server, and the logout they lead to.
 */
public final class SplashNewActivity {

    private SplashNewActivity() {
    }

    /**
     * Handles the flags every call can get. For an invalid session the stored session is cleared at
     * once, and the alert's OK takes the driver to the login screen and then runs afterLogout (when
     * given). Returns true when the flag was handled here, so the caller skips its own handling.
     */
    public static boolean checkIfTrivialAPIErrors(final Activity activity, JSONObject jsonObject, int flag,
                                                  final Runnable afterLogout) {
        // Any other flag, success included, goes back to the caller to handle.
        if (flag != ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
            return false;
        }
        DialogPopup.dismissLoadingDialog();
        // Without an activity the application serves as context, so the session is still cleared
        // and the fallback message can still be resolved.
        Context context = activity != null ? activity : MyApplication.getInstance();
        clearSession(context);
        String message = JSONParser.getServerMessage(jsonObject);
        // An empty server message falls back to the app's own session-expired text.
        if (message.isEmpty()) message = context.getString(R.string.session_expired_message);
        // With no activity to host a dialog, or one already finishing, there is no alert and no
        // login screen. afterLogout runs right away.
        if (activity == null || activity.isFinishing()) {
            if (afterLogout != null) afterLogout.run();
            return true;
        }
        // clearSession already ran, so the session is gone even if the driver never presses OK.
        DialogPopup.alertPopupWithListener(activity, "", message, v -> {
            showLoginScreen(activity);
            if (afterLogout != null) afterLogout.run();
        });
        return true;
    }

    /**
     * True, with an alert, when the login says this app version must be updated first.
     */
    public static boolean checkIfUpdate(JSONObject login, Activity activity) {
        // Only an explicit 1 demands an update. A missing key or any other value lets the login
        // proceed.
        if (login.optInt("update_required", 0) != 1) {
            return false;
        }
        DialogPopup.dismissLoadingDialog();
        // Still returns true without an activity, so the caller stops even though no alert was
        // shown.
        if (activity != null) {
            DialogPopup.alertPopup(activity, "", activity.getString(R.string.update_required_message));
        }
        return true;
    }

    /**
     * Clears the stored session and shows the login screen.
     */
    public static void logout(Activity activity) {
        // Unlike checkIfTrivialAPIErrors, logout needs a non-null activity for both steps.
        clearSession(activity);
        showLoginScreen(activity);
    }

    private static void clearSession(Context context) {
        Prefs.with(context).clear();
        // In-memory state is reset alongside the preferences, so no screen reads the old driver's
        // data.
        Data.userData = null;
        JSONParser transportLayer = MyApplication.getInstance().mTransportLayer;
        transportLayer.recurringObject = null;
        transportLayer.nextStep = null;
    }

    // The launcher shows its login screen in place; any other screen is replaced by the launcher,
    // which finds no stored token and shows it.
    private static void showLoginScreen(Activity activity) {
        if (activity instanceof DriverSplashActivity) {
            ((DriverSplashActivity) activity).showLoginFragment();
        } else {
            Intent intent = new Intent(activity, DriverSplashActivity.class);
            // NEW_TASK with CLEAR_TASK discards the task's activities, so back cannot reach a
            // screen of the old session. finish covers this activity too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
