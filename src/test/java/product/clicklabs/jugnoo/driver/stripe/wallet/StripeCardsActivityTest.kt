/*
 * Works through the saved-card list of StripeCardsActivity for the tok_home driver on the test
 * server. A delete goes from the row's delete icon to a confirmation alert, then a server call,
 * then a result alert. On success, OK finishes the screen and the next screen's fetch no longer
 * lists the card. On a refusal the screen stays open. The card list lives on the server for the
 * whole test, so two screens fetched before a delete disagree afterwards. The overflow menu's add
 * item starts StripeAddCardActivity with the NMI option, and that form flags every bad field and
 * sends nothing.
 */
package product.clicklabs.jugnoo.driver.stripe.wallet

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.TestSupport.clickAlertOk
import product.clicklabs.jugnoo.driver.TestSupport.laidOutRow
import product.clicklabs.jugnoo.driver.TestSupport.latestAlertMessage
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.logIn
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment

/** The saved NMI cards, deleting one, and the add-card form's refusals. */
@RunWith(RobolectricTestRunner::class)
class StripeCardsActivityTest {

    private fun openCards(): Pair<StripeCardsActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(StripeCardsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvStripe)
        // The list is read only once the adapter is set and the loader is gone, so its rows
        // reflect the fetched cards.
        TestSupport.waitUntil { list.adapter != null && !TestSupport.loaderShowing() }
        return activity to list
    }

    /**
     * Keeps the last four characters of each row's shown card number, which leaves the digits
     * whatever masking comes before them.
     */
    private fun cardNumbers(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount)
        .map { laidOutRow(list, it).findViewById<TextView>(R.id.tvStripeCardNumber).text.toString().takeLast(4) }

    /** The row's delete icon, then Yes on the confirmation; waits for the server's answer. */
    private fun deleteFirstCard(list: RecyclerView): String {
        laidOutRow(list, 0).findViewById<View>(R.id.ivDelete).performClick()
        // The confirmation names the first card's last four digits, so this helper only fits lists
        // whose first card ends in 1111.
        assertEquals("Delete the card ending in 1111?", latestAlertMessage())
        clickAlertOk()
        // latestAlertMessage() must turn null once clickAlertOk closes the confirmation; otherwise
        // this wait would pass on the confirmation itself.
        TestSupport.waitUntil { latestAlertMessage() != null }
        return latestAlertMessage()!!
    }

    @Test
    fun deletedCardIsGoneOnTheNextFetch() {
        TestSupport.server()
        logIn("tok_home")
        val (cards, list) = openCards()
        // The server holds two cards for tok_home, in this order.
        assertEquals(listOf("1111", "4444"), cardNumbers(list))

        assertEquals("Card deleted successfully.", deleteFirstCard(list))
        clickAlertOk()
        // OK on the success alert finishes the screen.
        assertTrue(cards.isFinishing)

        // A fresh screen fetches again, so a missing card shows the delete happened on the server
        // and not just in the old list.
        val (_, listAgain) = openCards()
        assertEquals(listOf("4444"), cardNumbers(listAgain))
    }

    @Test
    fun deleteRefusedByTheServerKeepsTheScreen() {
        TestSupport.server()
        logIn("tok_home")
        val (first, firstList) = openCards()
        // Both screens fetch before any delete, so the second keeps the card the first then
        // deletes.
        val (stale, staleList) = openCards()
        deleteFirstCard(firstList)
        clickAlertOk()
        assertTrue(first.isFinishing)

        // The second screen still lists the card the first one deleted.
        assertEquals("Card not found.", deleteFirstCard(staleList))
        // After a refused delete, OK is not pressed and the screen is still open.
        assertFalse(stale.isFinishing)
    }

    @Test
    fun malformedCardIsRefusedOnTheForm() {
        TestSupport.server()
        logIn("tok_home")
        val (cards, _) = openCards()
        cards.findViewById<View>(R.id.ivMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertFalse(menu.menu.findItem(R.id.item_delete).isVisible) // this screen was given no card of its own
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.item_add_card))
        // The add-card item starts the form with the payment option as an extra keyed by the
        // enum's simple class name.
        val request = shadowOf(cards).nextStartedActivity
        assertEquals(PaymentFragment.PaymentOption.NMI,
            request.getSerializableExtra(PaymentFragment.PaymentOption::class.java.simpleName))

        // The captured intent is passed on so the form receives the NMI option.
        val addCard = Robolectric.buildActivity(StripeAddCardActivity::class.java, request).setup().get()
        val number = addCard.findViewById<EditText>(R.id.etCardNumber)
        val month = addCard.findViewById<EditText>(R.id.etExpMonth)
        val year = addCard.findViewById<EditText>(R.id.etExpYear)
        val cvc = addCard.findViewById<EditText>(R.id.etCvc)
        val save = addCard.findViewById<View>(R.id.btSaveCard)
        val app = RuntimeEnvironment.getApplication()

        number.setText("4111 1111 1111 1112") // fails the Luhn check
        // 13 is outside the months 1 to 12.
        month.setText("13")
        // The year gets the expired error even though the month is invalid, so each field is
        // checked on its own.
        year.setText("20")
        // A two-digit CVC is refused.
        cvc.setText("12")
        save.performClick()
        // All four errors are set after one press, so validation does not stop at the first bad
        // field.
        assertEquals(app.getString(R.string.error_card_number), number.error)
        assertEquals(app.getString(R.string.error_exp_month), month.error)
        assertEquals(app.getString(R.string.error_card_expired), year.error)
        assertEquals(app.getString(R.string.error_cvc), cvc.error)

        // Nothing was sent: no loader, and the form stays open.
        assertFalse(addCard.isFinishing)
        assertFalse(TestSupport.loaderShowing())
    }
}
