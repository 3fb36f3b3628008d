/*
 * Builds the add-card form once and passes the launching intent's extras to it unchanged as its
 * arguments. The fragment then sets the result and finishes this activity itself.
 */
package product.clicklabs.jugnoo.driver.stripe.wallet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import product.clicklabs.jugnoo.driver.R

/**
 * Hosts StripeAddCardFragment. Extras in: "PaymentOption" (PaymentFragment.PaymentOption, Stripe
 * when absent) and "PaymentFragment" (the access token). The saved card comes back as RESULT_OK
 * with the "card_data" extra.
 */
class StripeAddCardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stripe_wallet)
        // On recreation the fragment manager restores the form under this tag, and adding it again
        // would stack a second form.
        if (savedInstanceState == null) {
            val fragment = StripeAddCardFragment()
            // The fragment reads the option and the access token from the same keys.
            fragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment, StripeAddCardFragment::class.java.name)
                .commit()
        }
    }
}
