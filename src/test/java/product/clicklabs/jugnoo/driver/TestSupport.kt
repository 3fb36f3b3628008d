/*
 * Holds helpers the Robolectric tests share, all working on the main looper and the current
 * Application. server clears the AndroidViewModelFactory singleton and returns a reseeded server.
 * openLauncher saves the token before the activity is built, and waitUntil is how the tests wait
 * for answers that arrive from other threads. The remaining helpers read what Robolectric's
 * shadows record about rows, alerts and shown dialogs.
 */
package product.clicklabs.jugnoo.driver

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity
import product.clicklabs.jugnoo.driver.utils.Prefs
import standin.StandInServer

/** Shared by the tests: the stand-in server, the launcher, and what the screens and dialogs show. */
object TestSupport {

    /** The stand-in server on Data.SERVER_URL, reseeded from its data file. */
    fun server(): StandInServer {
        // The view models' factory is kept from the first Application of the JVM; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // reset reseeds the server's data even if an earlier test changed it.
        return StandInServer.start().also { it.reset() }
    }

    /** Runs the main looper until [condition] holds; network answers arrive from other threads. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The looper is idled before each check so that callbacks posted by finished network
            // calls run, and the sleep gives background threads time. With the default 10 000 ms
            // and 20 ms sleeps, the condition is checked at most about 500 times before the
            // AssertionError.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** The launcher as the app starts it, with [storedToken] saved as after a login (none when null). */
    fun openLauncher(storedToken: String?): DriverSplashActivity {
        // The token is saved before setup runs onCreate, onStart and onResume, so it is already in
        // place when the launcher starts.
        if (storedToken != null) Prefs.with(RuntimeEnvironment.getApplication()).save("access_token", storedToken)
        return Robolectric.buildActivity(DriverSplashActivity::class.java).setup().get()
    }

    /** The texts of the visible TextViews (buttons included) under [view], in layout order. */
    fun texts(view: View?): List<String> = when {
        // isShown is false if the view or any parent is hidden, so a hidden subtree contributes
        // nothing.
        view == null || !view.isShown -> emptyList()
        // Blank texts are dropped, so an empty TextView adds no entry.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row at [position] once the list has it, laid out here if no screen has laid it out (a dialog's list). */
    fun laidOutRow(list: RecyclerView, position: Int): View {
        waitUntil {
            // The list is laid out only when the row is missing but the adapter has it. For
            // example, it is measured 1080 wide exactly and at most 1920 high, then laid out at
            // its measured height, so the rows that fit get view holders.
            if (list.findViewHolderForAdapterPosition(position) == null && (list.adapter?.itemCount ?: 0) > position) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
                list.layout(0, 0, 1080, list.measuredHeight)
            }
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The message of the latest alert while it is on screen, or null. */
    fun latestAlertMessage(): String? {
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        return if (alert != null && alert.isShowing) shadowOf(alert).message?.toString() else null
    }

    /**
     * With no alert ever shown, getLatestAlertDialog returns null and this call fails.
     */
    fun clickAlertOk() = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /** The text of DialogPopup's banner on screen, or null. */
    fun shownBannerMessage(): String? = ShadowDialog.getShownDialogs()
        .filter { it.isShowing && it !is AlertDialog }
        .mapNotNull { it.findViewById<TextView>(R.id.tvBannerMessage) }
        .lastOrNull()?.text?.toString()

    /** Waits for DialogPopup's banner and returns its text. */
    fun waitForBanner(): String {
        waitUntil { shownBannerMessage() != null }
        return shownBannerMessage()!!
    }

    /** Whether a loading dialog (DialogPopup's loader) is on screen. */
    fun loaderShowing(): Boolean =
        ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tvLoadingMessage) != null }
}
