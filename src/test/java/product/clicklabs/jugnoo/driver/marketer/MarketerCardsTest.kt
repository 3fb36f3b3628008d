/*
 * Covers paying for a plan with a card obtained inside the plan flow. In the first test, a driver
 * with no card taps Proceed and is sent to StripeAddCardActivity in NMI mode. That screen is run
 * separately with the same intent, and its result is fed back to the plan screen, which must
 * charge the new card. In the second test, the card-choice fragment is added by hand with the
 * saved cards, and tapping one must buy the plan and remove the chooser.
 */
package product.clicklabs.jugnoo.driver.marketer

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.logIn
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.openPlans
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.planFragment
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.tapFirstPlan
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.stripe.wallet.StripeAddCardActivity

/** From the plan screen: a new NMI card comes back and pays; a card chosen from the list pays. */
@RunWith(RobolectricTestRunner::class)
class MarketerCardsTest {

    @Test
    fun newNmiCardComesBackAndBuysThePlan() {
        // The server accepts payments here, so only card handling decides whether the purchase
        // succeeds.
        TestSupport.server().setTakesPayment(true)
        logIn("tok_empty_wallet") // NMI only, no card yet: Proceed opens the NMI add-card screen
        val activity = openPlans()
        tapFirstPlan(activity).requireView().findViewById<View>(R.id.btProceed).performClick()
        // Proceed opens the add-card screen for a result, possibly after an asynchronous step, so
        // the test waits for the request.
        TestSupport.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(StripeAddCardActivity::class.java.name, request.component!!.className)
        // The payment option travels as a serializable extra keyed by the enum class's simple
        // name.
        assertEquals(PaymentFragment.PaymentOption.NMI,
            request.getSerializableExtra(PaymentFragment.PaymentOption::class.java.simpleName))

        // The add-card screen is built from the very intent the plan screen sent, so it sees the
        // NMI option.
        val addCard = Robolectric.buildActivity(StripeAddCardActivity::class.java, request).setup().get()
        addCard.findViewById<EditText>(R.id.etCardNumber).setText("4111 1111 1111 1111")
        addCard.findViewById<EditText>(R.id.etExpMonth).setText("12")
        // An expiry two years ahead keeps the card valid whatever the current date.
        addCard.findViewById<EditText>(R.id.etExpYear).setText((Calendar.getInstance().get(Calendar.YEAR) + 2).toString())
        addCard.findViewById<EditText>(R.id.etCvc).setText("123")
        addCard.findViewById<View>(R.id.btSaveCard).performClick()
        // Saving finishes the screen once the card is stored, with RESULT_OK and the card under
        // "card_data".
        TestSupport.waitUntil { addCard.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(addCard).resultCode)
        val result = shadowOf(addCard).resultIntent
        val card = result.getParcelableExtra<StripeCardData>("card_data")!!
        // A saved NMI card's id starts with nmi_, and its last four digits match the entered
        // number.
        assertTrue(card.cardId.startsWith("nmi_"))
        assertEquals("1111", card.last4)

        // The card is charged at once; the stand-in charges only a card in the driver's NMI list.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
        val overlay = activity.findViewById<View>(R.id.relativeLayoutGreat)
        TestSupport.waitUntil { overlay.visibility == View.VISIBLE }
    }

    @Test
    fun choosingACardBuysThePlan() {
        TestSupport.server().setTakesPayment(true)
        logIn("tok_home")
        val activity = openPlans()
        // Only saved cards with a non-empty id are passed, mirroring the card list the chooser
        // expects.
        val savedCards = ArrayList(planFragment(activity).mWalletModelResponse.stripeCards.filter { it.cardId.isNotEmpty() })
        // As MarketerAdapter.openChooseCardView builds it (the plan screen here carries no tag to hide).
        val chooser = MarketerChooseCardFragment()
        chooser.arguments = Bundle().apply {
            // 2 is the subscription id handed to the chooser.
            putInt("subscription_id", 2)
            putParcelableArrayList("card_data", savedCards)
        }
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.container, chooser, MarketerChooseCardFragment::class.java.name)
            .addToBackStack(MarketerChooseCardFragment::class.java.name).commit()
        // Running the transaction now creates the chooser's view before its list is read.
        activity.supportFragmentManager.executePendingTransactions()
        val cards = TestSupport.laidOutRow(chooser.requireView().findViewById<RecyclerView>(R.id.rvChooseCards), 0)
        cards.findViewById<View>(R.id.tv_choose_card).performClick()

        val overlay = activity.findViewById<View>(R.id.relativeLayoutGreat)
        TestSupport.waitUntil { overlay.visibility == View.VISIBLE }
        // A successful payment also pops the chooser off the back stack.
        assertTrue(activity.supportFragmentManager.findFragmentByTag(MarketerChooseCardFragment::class.java.name) == null)
    }
}
