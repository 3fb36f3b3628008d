/*
 * Shows dialogs through static methods that keep the current alert, loading dialog and banner in
 * static fields, so showing a new one of a kind first closes the old one. Every show path returns
 * without showing when the activity is null, finishing or destroyed. Alert buttons are rebound
 * after show(), so a click closes the dialog, clears the field if it still holds that dialog, and
 * only then calls the caller's listener with the clicked button.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import product.clicklabs.jugnoo.driver.R;

/**
 * The app's loading, alert, two-button and banner dialogs. Alerts are framework AlertDialogs; a
 * button click dismisses the dialog and then gives the clicked button to the listener. Only one
 * alert, one loading dialog and one banner are shown at a time.
 */
public class DialogPopup {

    /**
     * Milliseconds a banner stays up before the posted dismiss runs.
     */
    private static final long BANNER_DURATION_MS = 3000;

    /**
     * The alert now held, or null; showAlert, bindButton and dismissAlertPopup keep it in step
     * with what is on screen.
     */
    private static AlertDialog alertDialog;
    private static Dialog loadingDialog;
    private static Dialog bannerDialog;

    public static void alertPopup(Activity activity, String title, String message) {
        alertPopupWithListener(activity, title, message, null);
    }

    public static void alertPopupWithListener(Activity activity, String title, String message,
                                              View.OnClickListener listener) {
        if (!canShow(activity)) return;
        // OK gets a null listener here and bindButton replaces it after show(), so OK dismisses
        // and then calls listener when one was given; with setCancelable(false), back does not
        // close it, leaving OK as the only way out.
        showAlert(new AlertDialog.Builder(activity)
                        .setTitle(TextUtils.isEmpty(title) ? null : title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.ok), null),
                listener, null);
    }

    /**
     * Asks a yes/no question; "No" only closes the dialog.
     */
    public static void alertPopupTwoButtonsWithListeners(Activity activity, String message,
                                                         View.OnClickListener positiveListener) {
        // Passes an empty title with showTitle false, null button texts so Yes and No are used, a
        // null negative listener, and cancelable true.
        alertPopupTwoButtonsWithListeners(activity, "", message, null, null, positiveListener, null, true, false);
    }

    /**
     * A two-button dialog ("Yes"/"No" for empty texts); cancelable lets back or an outside touch
     * close it, showTitle shows the title.
     */
    public static void alertPopupTwoButtonsWithListeners(Activity activity, String title, String message,
                                                         String positiveText, String negativeText,
                                                         View.OnClickListener positiveListener,
                                                         View.OnClickListener negativeListener,
                                                         boolean cancelable, boolean showTitle) {
        if (!canShow(activity)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? activity.getString(R.string.dialog_yes) : positiveText, null)
                .setNegativeButton(TextUtils.isEmpty(negativeText) ? activity.getString(R.string.dialog_no) : negativeText, null);
        // The title is set only when it is both asked for and non-empty; otherwise the dialog has
        // no title area.
        if (showTitle && !TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        showAlert(builder, positiveListener, negativeListener);
    }

    public static void dismissAlertPopup() {
        // Does nothing when no alert is held; the field is cleared even when the dialog was
        // already closed.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private static void showAlert(AlertDialog.Builder builder, View.OnClickListener positiveListener,
                                  View.OnClickListener negativeListener) {
        // The previous alert is closed first, so at most one is ever held in the field.
        dismissAlertPopup();
        final AlertDialog dialog = builder.create();
        alertDialog = dialog;
        // getButton returns the buttons only once show() has built the dialog's views, so both
        // bindings must follow this call.
        dialog.show();
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
    }

    // Set after show(), so that the listener gets the clicked button itself.
    private static void bindButton(final AlertDialog dialog, Button button, final View.OnClickListener listener) {
        // A builder without a button of that kind yields null, which is skipped.
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so a listener that opens another alert does
                // not have it closed by this click.
                dialog.dismiss();
                // The field is cleared only if no newer alert has replaced this one in the
                // meantime.
                if (alertDialog == dialog) alertDialog = null;
                if (listener != null) listener.onClick(v);
            }
        });
    }

    /**
     * A loading dialog with the message; any one already shown is replaced. Shown only over an
     * activity.
     */
    public static void showLoadingDialog(Context context, String message) {
        // Unwraps the context to an activity; an application or service context yields null, and
        // nothing is shown.
        final Activity activity = findActivity(context);
        if (!canShow(activity)) return;
        dismissLoadingDialog();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvLoadingMessage)).setText(message);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent window background leaves only the layout's own background visible, and
            // the style gives it a fade.
            window.getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
        }
        // Stored before show() so that a dismissLoadingDialog call from anywhere finds it.
        loadingDialog = dialog;
        dialog.show();
    }

    // May be called off the main thread: Dialog.dismiss() then posts to the dialog's looper.
    public static void dismissLoadingDialog() {
        // The field is read and cleared before dismissing, so a second call finds null and does
        // nothing.
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A banner at the top of the screen that closes itself after 3 seconds.
     */
    public static void dialogBanner(Activity activity, String message) {
        if (!canShow(activity)) return;
        // An earlier banner is closed at once; its pending timer later finds it not showing and,
        // since the field now holds the new banner, leaves that field alone.
        if (bannerDialog != null) bannerDialog.dismiss();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_banner);
        ((TextView) dialog.findViewById(R.id.tvBannerMessage)).setText(message);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Without the dim flag the screen below stays at full brightness, and the MATCH_PARENT
            // width makes the banner span the screen.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        bannerDialog = dialog;
        dialog.show();
        // The timer runs on the main looper whatever thread called, and compares identity so only
        // this banner's entry is cleared.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
                if (bannerDialog == dialog) bannerDialog = null;
            }
        }, BANNER_DURATION_MS);
    }

    private static boolean canShow(Activity activity) {
        // A finishing or destroyed activity gets no dialog, since its window can no longer host
        // one.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts, e.g. a ContextThemeWrapper around an activity yields
        // that activity; the loop ends at the first context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
