/*
 * Runs DriverSplashActivity's access-token login against the test server with several tokens and
 * checks which fragment ends up in R.id.container. A subscription token gets the plans, a due
 * renewal gets the recurring payment screen, and an onboarding token gets the details form. No
 * session or an unknown token ends at the login screen, and an account needing a newer app stops
 * at its alert. A login fills the global Data.userData and the transport layer's recurringObject,
 * which the assertions then read. The last two tests pay the due renewal through the
 * PaymentFragment inside RecurringPaymentFragment: a card payment is declined with a banner, and a
 * wallet payment logs in again and starts HomeActivity.
 */
package product.clicklabs.jugnoo.driver.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.MyApplication
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.recurring.RecurringPaymentActivity
import product.clicklabs.jugnoo.driver.recurring.main.RecurringPaymentFragment
import product.clicklabs.jugnoo.driver.subscription.AdditionalFragment
import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment
import product.clicklabs.jugnoo.driver.utils.Prefs

/**
 * The launcher's access-token login: the screen it routes to, the logins it cannot go on
 * with, and the recurring payment it can route to. Home for a driver with nothing due: StartAppTest.
 */
@RunWith(RobolectricTestRunner::class)
class DriverSplashActivityTest {

    private val application = RuntimeEnvironment.getApplication()

    /**
     * Null while the login is still running, or while an alert holds the launcher.
     */
    private fun screen(splash: DriverSplashActivity): Fragment? =
        splash.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun storedTokenLogsInAndOpensThePlanScreen() {
        TestSupport.server()
        val splash = TestSupport.openLauncher("tok_subscription")
        TestSupport.waitUntil { screen(splash) != null }

        val plans = screen(splash)
        assertTrue(plans is SubscriptionFragment)
        // The launcher passes the token to the screen it opens as the "AccessToken" argument.
        assertEquals("tok_subscription", plans!!.requireArguments().getString("AccessToken"))
        assertEquals("d_sub", Data.userData.userId)
        // The splash fragment stays added but hidden under the new screen.
        assertTrue(splash.supportFragmentManager.findFragmentByTag("SplashFragment")!!.isHidden)
        val planList = plans.requireView().findViewById<RecyclerView>(R.id.recyclerViewSubscriptionPackages)
        // The plans are fetched after the screen opens; the tok_subscription driver gets three
        // packages.
        TestSupport.waitUntil { planList.adapter?.itemCount == 3 }
    }

    @Test
    fun dueRecurringPaymentAndOnboardingDetailsHaveTheirScreens() {
        TestSupport.server()
        // The due renewal of plan 2 comes before the login's next step ("home").
        val recurring = TestSupport.openLauncher("tok_recurring")
        TestSupport.waitUntil { screen(recurring) != null }
        assertTrue(screen(recurring) is RecurringPaymentFragment)
        val subtitle = recurring.findViewById<TextView>(R.id.tvSubsText).text.toString()
        assertTrue(subtitle, subtitle.contains("for a month"))

        val onboarding = TestSupport.openLauncher("tok_onboarding")
        TestSupport.waitUntil { screen(onboarding) != null }
        assertTrue(screen(onboarding) is AdditionalFragment)
        assertEquals("tok_onboarding", screen(onboarding)!!.requireArguments().getString("AccessToken"))
        // Its options are loaded before the test ends.
        TestSupport.waitUntil { onboarding.findViewById<View>(R.id.lyAddressState).visibility == View.VISIBLE }
        // The onboarding form opens inside the launcher, and neither launcher started another
        // activity.
        assertNull(shadowOf(application).nextStartedActivity)
    }

    @Test
    fun loginsThatCannotGoOnStopAtTheirAlert() {
        TestSupport.server()
        // No stored session: the login screen at once.
        val noSession = TestSupport.openLauncher(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen(noSession) is LoginFragment)

        // A token the server does not know: the alert, the stored session cleared, then the login screen.
        val badSession = TestSupport.openLauncher("tok_bad")
        TestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The stored access_token is already cleared to an empty string, and Data.userData nulled,
        // before the alert is answered.
        assertEquals("", Prefs.with(application).getString("access_token", ""))
        assertNull(Data.userData)
        // No screen is shown until the alert is dismissed.
        assertNull(screen(badSession))
        TestSupport.clickAlertOk()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen(badSession) is LoginFragment)

        // An account that needs a newer app: the update alert, and the login goes no further.
        val outdated = TestSupport.openLauncher("tok_update")
        val updateMessage = application.getString(R.string.update_required_message)
        TestSupport.waitUntil { TestSupport.latestAlertMessage() == updateMessage }
        assertNull(screen(outdated))
        // The update check stops the login before any user data is stored.
        assertNull(Data.userData)
        assertNull(shadowOf(application).nextStartedActivity)
    }

    /** The payment dialog that the pay button opens for the due plan, once its wallet has arrived. */
    private fun openPaymentDialog(recurring: RecurringPaymentFragment): View {
        // The pay button opens PaymentFragment as a child of the recurring screen, tagged with its
        // simple class name.
        recurring.requireView().findViewById<Button>(R.id.btPayRecurring).performClick()
        // The Stripe list's adapter is set only once the wallet has arrived, so the rows exist
        // after this wait.
        TestSupport.waitUntil {
            recurring.childFragmentManager.findFragmentByTag(PaymentFragment::class.java.simpleName)?.view
                ?.findViewById<RecyclerView>(R.id.rvStripe)?.adapter != null
        }
        return recurring.childFragmentManager.findFragmentByTag(PaymentFragment::class.java.simpleName)!!.requireView()
    }

    /** Pays the due plan with the first saved Stripe card of the payment dialog. */
    private fun payWithFirstStripeCard(recurring: RecurringPaymentFragment) =
        TestSupport.laidOutRow(openPaymentDialog(recurring).findViewById(R.id.rvStripe), 0).performClick()

    @Test
    fun declinedRenewalShowsTheBannerInRecurringPaymentActivity() {
        TestSupport.server()
        val splash = TestSupport.openLauncher("tok_recurring")
        TestSupport.waitUntil { screen(splash) != null }
        // The renewal screen on its own, as a screen other than the launcher opens it: no "AccessToken"
        // argument, so it pays with the logged-in driver's token.
        val renewal = Robolectric.buildActivity(RecurringPaymentActivity::class.java).setup().get()
        // Outside the launcher, the renewal screen's fragment sits in R.id.container of
        // RecurringPaymentActivity.
        payWithFirstStripeCard(renewal.supportFragmentManager.findFragmentById(R.id.container) as RecurringPaymentFragment)

        assertEquals("Payment declined by the card issuer.", TestSupport.waitForBanner())
        // After the decline, recurringObject stays set, so the renewal is still due.
        assertNotNull(MyApplication.getInstance().mTransportLayer.recurringObject)
        assertNull(shadowOf(application).nextStartedActivity)
    }

    @Test
    fun renewalPaidFromTheWalletLogsInAgainAndGoesHome() {
        val server = TestSupport.server()
        // setTakesPayment(true) makes the server accept the payment, which the previous test's
        // decline shows is not the case without it.
        server.setTakesPayment(true)
        val splash = TestSupport.openLauncher("tok_recurring")
        TestSupport.waitUntil { screen(splash) != null }
        openPaymentDialog(screen(splash) as RecurringPaymentFragment).findViewById<View>(R.id.lvPayViaWallet).performClick()

        TestSupport.waitUntil { shadowOf(application).peekNextStartedActivity() != null }
        val sent = server.lastRequest("/driver/pending_purchase_subscription")
        // The wallet choice is sent as payment_preference "5" and with no card_id.
        assertEquals("5", sent["payment_preference"])
        assertFalse(sent.containsKey("card_id"))
        assertEquals(HomeActivity::class.java.name, shadowOf(application).nextStartedActivity.component?.className)
        // A paid renewal clears recurringObject.
        assertNull(MyApplication.getInstance().mTransportLayer.recurringObject)
        // The repeated login fills Data.userData again for the same driver.
        assertEquals("d_rec", Data.userData.userId)
    }
}
