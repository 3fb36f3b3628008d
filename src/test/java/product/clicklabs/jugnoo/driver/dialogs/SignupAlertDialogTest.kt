/*
 * Shows the driver signup alert and checks its bullet list. Ticking the checkbox must store the
 * shown flag at once, while dismissal and the host callback wait exactly 500 ms on the main
 * looper.
 */
package product.clicklabs.jugnoo.driver.dialogs

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.utils.Prefs

@RunWith(RobolectricTestRunner::class)
class SignupAlertDialogTest {

    @Test
    fun tickingTheBoxSavesTheFlagThenDismissesAndCallsTheHostAfterHalfASecond() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var hostCalls = 0
        val dialog = SignupAlertDialog.newInstance()
        dialog.callback = object : SignupAlertDialog.Callback {
            override fun onCheckboxClicked() {
                hostCalls++
            }
        }
        dialog.show(home.supportFragmentManager, "signup")
        shadowOf(Looper.getMainLooper()).idle()

        // The points text is one string of newline-separated lines, each starting with a bullet
        // and a space. The fourth line carries point 4.
        val points = dialog.requireView().findViewById<TextView>(R.id.tvAlertPoints).text.toString().split("\n")
        assertEquals(4, points.size)
        assertEquals("\u2022 " + home.getString(R.string.driver_signup_alert_point_4), points[3])

        dialog.requireView().findViewById<CheckBox>(R.id.cbSignup).performClick()
        // The flag is written as soon as the box is ticked, before any delay passes.
        assertEquals(1, Prefs.with(home).getInt("signup_alert_dialog_shown", 0))
        // At 499 ms the delayed step has not run yet, so the dialog still shows and the host has
        // not been called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(0, hostCalls)

        // The extra millisecond reaches 500 ms, which dismisses the dialog and calls the host
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertFalse(dialog.isAdded)
        assertEquals(1, hostCalls)
    }
}
