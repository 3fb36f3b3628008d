/*
 * Exercises the subscription plan screen end to end against the test server. Each test logs in
 * with an access token through PaymentTestSupport, which picks the driver's server data, opens
 * MarketerActivity and waits for its plan list. From there the tests tap through the charges
 * dialog and the payment sheet. Server switches such as setTakesPayment and setReviewStatus steer
 * declines, rejections and success. The tests cover the success overlay and its delayed finish,
 * no-plan and refused-list alerts, lost connection, activation-fee rows, the identity-verification
 * detour and wallet payment.
 */
package product.clicklabs.jugnoo.driver.marketer

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sumsub.sns.core.data.model.SNSSDKState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import product.clicklabs.jugnoo.driver.DriverDocumentActivity
import product.clicklabs.jugnoo.driver.MyApplication
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.TestSupport.laidOutRow
import product.clicklabs.jugnoo.driver.TestSupport.latestAlertMessage
import product.clicklabs.jugnoo.driver.TestSupport.waitForBanner
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.logIn
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.openPaymentSheet
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.openPlans
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.planFragment
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.shownChild
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.tapFirstPlan
import product.clicklabs.jugnoo.driver.paymentmethods.MarketerActivationChargesFragment
import product.clicklabs.jugnoo.driver.paymentmethods.adapters.StripeCardAdapter
import product.clicklabs.jugnoo.driver.paymentmethods.adapters.ViewHolderStripeCards
import standin.StandInServer

/** The plans a driver is offered, the charges, the payment sheet and the purchase. */
@RunWith(RobolectricTestRunner::class)
class MarketerActivityTest {

    /**
     * Both the plan-list alert and the wallet alert are matched against this exact text.
     */
    private val connectionLost = "Connection lost. Please try again later."

    @Test
    fun driverBuysAPlanWithASavedCard() {
        val server = TestSupport.server()
        logIn("tok_home")
        val activity = openPlans()
        val plans = activity.findViewById<RecyclerView>(R.id.recyclerViewSubscriptionPackages)
        // tok_home's driver is offered three plans, and the first is the weekly one priced at 20.
        assertEquals(3, plans.adapter!!.itemCount)
        val firstPlan = laidOutRow(plans, 0)
        assertEquals("Weekly Plan", firstPlan.findViewById<TextView>(R.id.textViewPackageNameSubs).text.toString())
        assertTrue(firstPlan.findViewById<TextView>(R.id.textViewAmountSubs).text.startsWith("$20.0 "))

        // The billing stand-in declines until the test lets it take payment.
        laidOutRow(openPaymentSheet(activity).requireView().findViewById(R.id.rvStripe), 0).performClick()
        assertEquals("Payment declined by the card issuer.", waitForBanner())

        server.setTakesPayment(true)
        laidOutRow(openPaymentSheet(activity).requireView().findViewById(R.id.rvStripe), 0).performClick()
        val overlay = activity.findViewById<View>(R.id.relativeLayoutGreat)
        // The success overlay appears first. The activity only finishes after a 3-second delay on
        // the main looper.
        TestSupport.waitUntil { overlay.visibility == View.VISIBLE }
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leavingTheDocumentScreenDuringTheSuccessAnimationOpensNothing() {
        TestSupport.server()
        logIn("tok_home")
        val documents = Robolectric.buildActivity(DriverDocumentActivity::class.java).setup()
        val plans = MarketerFragment.newInstance()
        // Here the plan fragment is hosted by DriverDocumentActivity instead of MarketerActivity.
        documents.get().supportFragmentManager.beginTransaction().replace(R.id.fragment, plans).commitNow()
        TestSupport.waitUntil { plans.marketerAdapter != null }
        // The success sequence is started directly, then the host is destroyed before its 3-second
        // delay runs out.
        plans.finishSubscriptionProcess()
        documents.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After the delay passes, no activity may have been started from the destroyed host.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun backArrowClosesThePlansAlsoAfterTheScreenIsRecreated() {
        TestSupport.server()
        logIn("tok_home")
        // recreate makes the back arrow's listener come from the recreated activity, not the first
        // one.
        val plans = Robolectric.buildActivity(MarketerActivity::class.java).setup().recreate().get()
        plans.findViewById<View>(R.id.imageViewBack).performClick()
        assertTrue(plans.isFinishing)
    }

    @Test
    fun driverOfferedNoPlansIsTold() {
        TestSupport.server()
        logIn("tok_noplans")
        // The adapter is never set when no plans come back, so waiting for it would never end.
        val activity = openPlans(waitForPlans = false)
        TestSupport.waitUntil { latestAlertMessage() != null }
        assertEquals("There is no subscriptions plans for you. Please contact your provider", latestAlertMessage())
        assertNull(planFragment(activity).marketerAdapter)
    }

    @Test
    fun planListRefusedByTheServerShowsItsMessage() {
        // The server reports the app_home applicant as finally rejected, so the plan list is
        // refused with a message.
        TestSupport.server().setReviewStatus("app_home", "FinallyRejected")
        logIn("tok_home")
        val activity = openPlans(waitForPlans = false)
        TestSupport.waitUntil { latestAlertMessage() != null }
        assertEquals("Plans are not available: your verification was rejected.", latestAlertMessage())
        assertNull(planFragment(activity).marketerAdapter)
        // The loader must be hidden again after the refusal.
        assertFalse(TestSupport.loaderShowing())
    }

    @Test
    fun planListWithoutServerSaysConnectionLost() {
        val server = TestSupport.server()
        logIn("tok_home")
        // RestClient keeps the address it was built with, so the server itself goes away.
        server.stop()
        try {
            // The plan list and the wallet request each fail separately, so two identical alerts
            // are expected.
            val activity = openPlans(waitForPlans = false)
            // One alert for the plan list, one for the wallet the screen fetches on resume.
            TestSupport.waitUntil {
                ShadowAlertDialog.getShownDialogs().filterIsInstance<AlertDialog>().count { shadowOf(it).message == connectionLost } == 2
            }
            assertNull(planFragment(activity).marketerAdapter)
            assertFalse(TestSupport.loaderShowing())
        } finally {
            // The server is started again in finally so that later tests have a server to talk to.
            StandInServer.start()
        }
    }

    @Test
    fun activationFeeRowsFollowTheFeeStatus() {
        TestSupport.server()
        logIn("tok_home") // fee paid (status 1), nothing to be charged now
        var charges = tapFirstPlan(openPlans()).requireView()
        assertEquals(View.GONE, charges.findViewById<View>(R.id.lvActivationCharges).visibility)
        assertEquals(View.VISIBLE, charges.findViewById<View>(R.id.lvTotalCharge).visibility)
        // With the fee already paid, the total is just the plan's 20.00 and no to-be-charged row
        // shows.
        assertEquals("$20.00", charges.findViewById<TextView>(R.id.tvTotalCharges).text.toString())
        assertEquals(View.GONE, charges.findViewById<View>(R.id.lyToBeCharged).visibility)

        logIn("tok_subscription") // fee 25 due (status 0), 15 to be charged now
        charges = tapFirstPlan(openPlans()).requireView()
        assertEquals(View.VISIBLE, charges.findViewById<View>(R.id.lvActivationCharges).visibility)
        assertEquals("$25.0", charges.findViewById<TextView>(R.id.tvActivationCharges).text.toString())
        // The total of 45.00 is the 20 plan plus the 25 activation fee, but only the to-be-charged
        // row is shown.
        assertEquals("$45.00", charges.findViewById<TextView>(R.id.tvTotalCharges).text.toString())
        assertEquals(View.VISIBLE, charges.findViewById<View>(R.id.lyToBeCharged).visibility)
        assertEquals("$15.00", charges.findViewById<TextView>(R.id.tvToBeChargedNow).text.toString())
        assertEquals(View.GONE, charges.findViewById<View>(R.id.lvTotalCharge).visibility)
    }

    @Test
    fun unverifiedDriverIsSentToIdentityVerification() {
        TestSupport.server()
        logIn("tok_unverified")
        val activity = openPlans()
        laidOutRow(activity.findViewById(R.id.recyclerViewSubscriptionPackages), 0)
            .findViewById<View>(R.id.subscriptionItemLayout).performClick()
        // The verification integration is held by the application instance.
        val verification = MyApplication.getInstance().mSumSubIntegration
        // The verification SDK reports the applicant's state (app_unv: Initial) once it has started.
        TestSupport.waitUntil { verification.mCurrentFragment != null && verification.getSDKState() == SNSSDKState.Initial }
        // Verification reports back to the plan fragment, and no charges dialog is opened for the
        // unverified driver.
        assertSame(planFragment(activity), verification.mCurrentFragment)
        assertNull(shownChild<MarketerActivationChargesFragment>(activity))
    }

    @Test
    fun walletPaymentSendsItsRequest() {
        TestSupport.server()
        logIn("tok_home")
        val sheet = openPaymentSheet(openPlans()).requireView()
        // The sheet shows the wallet balance the server returns for tok_home.
        assertEquals("$120.50", sheet.findViewById<TextView>(R.id.tvWalletBalance).text.toString())
        // The card row, recycled for the add entry after it, shows the add entry.
        val cards = sheet.findViewById<RecyclerView>(R.id.rvStripe)
        val row = cards.getChildViewHolder(laidOutRow(cards, 0)) as ViewHolderStripeCards
        (cards.adapter as StripeCardAdapter).onBindViewHolder(row, 1)
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.tvStripeCardName).visibility)
        assertEquals("", row.itemView.findViewById<TextView>(R.id.tvStripeCardNumber).text.toString())
        sheet.findViewById<View>(R.id.lvPayViaWallet).performClick()
        // The server refuses wallet charges, so the decline banner appears and the loader is
        // hidden.
        assertEquals("Payment declined: the wallet could not be charged.", waitForBanner())
        assertFalse(TestSupport.loaderShowing())
    }
}
