/*
 * Shows the card list for the NMI option. Each time the list is built, it gets the launching
 * intent's "card_data" card, which may be null. openAddCard uses startActivity, not a result
 * launch, so nothing comes back from the add-card screen. The list instead catches up when this
 * screen resumes.
 */
package product.clicklabs.jugnoo.driver.stripe.wallet

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.stripe.StripeCardsStateListener
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData

/**
 * The saved-cards screen: hosts StripeViewCardFragment for the NMI cards, with the card given as
 * the "card_data" extra (or none) as the fragment's own card.
 */
class StripeCardsActivity : AppCompatActivity(), StripeCardsStateListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stripe_wallet)
        // After recreation the restored list fragment is kept rather than built again.
        if (savedInstanceState == null)
            showCards()
    }

    /**
     * Public because StripeViewCardFragment calls it after a delete to refresh the list. The
     * framework resumes the card list after this method and the list fetches the wallet itself
     * then; a list that is already resumed means such a direct call, so a fresh one replaces it.
     */
    public override fun onResume() {
        super.onResume()
        if (supportFragmentManager.findFragmentById(R.id.container)?.isResumed == true)
            showCards()
    }

    private fun showCards() {
        // replace without addToBackStack, so Back leaves this activity instead of showing an older
        // list.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                StripeViewCardFragment.newInstance(
                    intent.getParcelableExtra<StripeCardData>("card_data"),
                    PaymentFragment.PaymentOption.NMI
                )
            )
            .commit()
    }

    /**
     * Opens the add-card screen for the option; the list refetches when this screen resumes.
     */
    fun openAddCard(pPaymentOption: PaymentFragment.PaymentOption) {
        // The current stored token is passed explicitly, so the add-card form does not fall back
        // to reading it itself.
        val intent = Intent(this, StripeAddCardActivity::class.java)
        intent.putExtra(PaymentFragment.PaymentOption::class.java.simpleName, pPaymentOption)
        intent.putExtra(PaymentFragment::class.java.simpleName, Data.userData.accessToken)
        startActivity(intent)
    }
}
