/*
 * Drives the restaurant-referral dialog over a logged-in HomeActivity. The refer button starts
 * disabled at 0.7 alpha and is enabled only while the email field holds non-blank text. Pressing
 * it starts a mailto send intent whose body is the invite link carrying the driver's code, and
 * then closes the dialog. The second test checks that, with no stored link,
 * actionForReferResturant returns an empty string and starts nothing.
 */
package product.clicklabs.jugnoo.driver.referesturant

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport

@RunWith(RobolectricTestRunner::class)
class ReferrerResturantsTest {

    @Test
    fun referOpensTheEmailAppWithTheLinkCarryingTheDriversCode() {
        TestSupport.server()
        val app = RuntimeEnvironment.getApplication()
        TestSupport.openLauncher("tok_home")
        TestSupport.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // HomeActivity is built from the launcher's own intent, so it gets whatever extras the
        // login put on it.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val dialog = ReferrerResturants()
        dialog.show(home.supportFragmentManager, "refer")
        // Idling runs the dialog's pending fragment transaction, so its view exists before
        // requireView is called.
        shadowOf(Looper.getMainLooper()).idle()
        val email = dialog.requireView().findViewById<EditText>(R.id.editTextTextEmailAddress)
        val refer = dialog.requireView().findViewById<Button>(R.id.buttonReferToRes)
        assertFalse(refer.isEnabled)
        assertEquals(0.7f, refer.alpha, 0f)
        email.setText("owner@cafe.example")
        assertTrue(refer.isEnabled)
        // A lone space disables the button again, so the check looks at blankness and not just
        // length.
        email.setText(" ")
        assertFalse(refer.isEnabled)
        email.setText("owner@cafe.example")
        refer.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val mail = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals(listOf("owner@cafe.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(home.getString(R.string.reinvite_resturants), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is the link as the server stores it for the tok_home session, with the driver's
        // code as the ref parameter.
        assertEquals("https://merchants.example/invite/d_home?ref=HOME10", mail.getStringExtra(Intent.EXTRA_TEXT))
        // After the click the dialog is no longer in the fragment manager under its tag.
        assertNull(home.supportFragmentManager.findFragmentByTag("refer"))
    }

    @Test
    fun withNoStoredLinkNothingOpensAndTheTextIsEmpty() {
        // No server and no login here, so no referral link has been stored for
        // actionForReferResturant to read.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals("", ReferrerResturants().actionForReferResturant(home))
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
