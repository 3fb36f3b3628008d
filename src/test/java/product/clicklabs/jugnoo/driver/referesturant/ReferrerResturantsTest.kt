package product.clicklabs.jugnoo.driver.referesturant

import android.content.Intent
import android.os.Looper
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.utils.Prefs

@RunWith(RobolectricTestRunner::class)
class ReferrerResturantsTest {

    @Test
    fun referOpensTheEmailAppWithTheLinkCarryingTheDriversCode() {
        TestSupport.server()
        val app = RuntimeEnvironment.getApplication()
        TestSupport.openLauncher("tok_home")
        TestSupport.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        Prefs.with(home).save("merchant_invitation_link", "https://merchants.example/join?ref={{referral_code}}")

        val dialog = ReferrerResturants()
        dialog.show(home.supportFragmentManager, "refer")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<Button>(R.id.buttonReferToRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val email = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertEquals(home.getString(R.string.reinvite_resturants), email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://merchants.example/join?ref=HOME10", email.getStringExtra(Intent.EXTRA_TEXT))
        assertNull(home.supportFragmentManager.findFragmentByTag("refer"))
    }

    @Test
    fun withNoStoredLinkNothingOpensAndTheTextIsEmpty() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals("", ReferrerResturants().actionForReferResturant(home))
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
