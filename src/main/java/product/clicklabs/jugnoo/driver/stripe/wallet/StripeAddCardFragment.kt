/*
 * Collects the card number, expiry and CVC, and checks each one locally. Every failing field gets
 * its own error, so the driver sees all problems at once. Only when all checks pass does the card
 * go out through ApiCommonKt, together with the access token. The payment option and the token
 * come from the arguments; without them the form uses STRIPE_CARDS and the logged-in user's token.
 * On success, returnCard either pops back to the plan list or finishes the host with the card.
 */
package product.clicklabs.jugnoo.driver.stripe.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import java.util.Calendar
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardResponse
import product.clicklabs.jugnoo.driver.ui.api.APICommonCallbackKotlin
import product.clicklabs.jugnoo.driver.ui.api.ApiCommonKt
import product.clicklabs.jugnoo.driver.ui.api.ApiName

/**
 * A plain card form. Save posts the card to the add-card call of the payment option (NMI or
 * Stripe). Inside StripeAddCardActivity the saved card goes back as the "card_data" result; opened
 * over the plan list ("keyFromSubscription") it returns to that list.
 */
class StripeAddCardFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stripe_add_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btSaveCard).setOnClickListener { saveCard() }
    }

    private fun saveCard() {
        val etNumber = requireView().findViewById<EditText>(R.id.etCardNumber)
        val etMonth = requireView().findViewById<EditText>(R.id.etExpMonth)
        val etYear = requireView().findViewById<EditText>(R.id.etExpYear)
        val etCvc = requireView().findViewById<EditText>(R.id.etCvc)

        // Spaces typed between digit groups are removed before the digit check and before the
        // number is sent.
        val number = etNumber.text.toString().replace(" ", "")
        val month = etMonth.text.toString().trim().toIntOrNull()
        val yearText = etYear.text.toString().trim()
        // A two-digit year means 20YY.
        val year = yearText.toIntOrNull()?.let { if (yearText.length == 2) 2000 + it else it }
        val cvc = etCvc.text.toString().trim()
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)

        var valid = true
        if (!isValidCardNumber(number)) {
            etNumber.error = getString(R.string.error_card_number)
            valid = false
        }
        if (month == null || month !in 1..12) {
            etMonth.error = getString(R.string.error_exp_month)
            valid = false
        }
        // Only 2- or 4-digit entries pass, so "202" fails even though it parses. A year more than
        // 50 ahead is rejected: with the current year Y, Y+50 passes and Y+51 fails.
        if (year == null || (yearText.length != 2 && yearText.length != 4) || year > thisYear + 50) {
            etYear.error = getString(R.string.error_exp_year)
            valid = false
        } else if (year < thisYear || (year == thisYear && month != null && month < now.get(Calendar.MONTH) + 1)) {
            etYear.error = getString(R.string.error_card_expired)
            valid = false
        }
        // Three or four digits, not tied to the card's network or number length.
        if (!cvc.matches(Regex("\\d{3,4}"))) {
            etCvc.error = getString(R.string.error_cvc)
            valid = false
        }
        if (!valid) return

        val params = HashMap<String, String>()
        params["access_token"] = getAccessToken()
        params["card_number"] = number
        // month and year cannot be null here, because either one being null set valid to false
        // above.
        params["exp_month"] = month.toString()
        params["exp_year"] = year.toString()
        params["cvc"] = cvc
        // Every option other than NMI, including a missing one, goes to the add-card call.
        val apiName = if (getPaymentOption() == PaymentFragment.PaymentOption.NMI) ApiName.UPDATE_NMICARD_API else ApiName.ADD_CARD_API
        // The flags show the loader, add the stored token only when none is in params (this form
        // always puts one), and add HomeUtil's default params.
        ApiCommonKt<StripeCardResponse>(requireActivity(), true, true, true).execute(params,
            apiName,
            object : APICommonCallbackKotlin<StripeCardResponse>() {
                override fun onSuccess(response: StripeCardResponse?, message: String?, flag: Int) {
                    // A success without a card still closes the form, just without the extra.
                    returnCard(response?.card)
                }

                // ApiCommonKt shows the server's message.
                override fun onError(response: StripeCardResponse?, message: String?, flag: Int): Boolean {
                    // Returning false keeps the form open with the typed values, so the driver can
                    // correct them and save again.
                    return false
                }
            })
    }

    private fun returnCard(card: StripeCardData?) {
        // The answer can arrive after the fragment is detached; then there is no host, and the
        // card is dropped.
        val host = activity ?: return
        if (arguments?.getBoolean("keyFromSubscription") == true) {
            // Only the top back-stack entry is popped; this branch does not pass the card on.
            parentFragmentManager.popBackStack()
        } else {
            val data = Intent()
            if (card != null) data.putExtra("card_data", card)
            host.setResult(Activity.RESULT_OK, data)
            host.finish()
        }
    }

    /** 12 to 19 digits that pass the Luhn check. */
    private fun isValidCardNumber(number: String): Boolean {
        if (!number.matches(Regex("\\d{12,19}"))) return false
        var sum = 0
        // Digits are counted from the right, and every second one is doubled. Example
        // 4242424242424242: reversed, it alternates 2 and 4, the 4s double to 8, and the eight
        // pairs give 8 × 10 = 80, which passes.
        number.reversed().forEachIndexed { i, c ->
            var digit = c.digitToInt()
            if (i % 2 == 1) {
                digit *= 2
                // Subtracting 9 equals adding the two digits of the doubled value: 7 doubles to
                // 14, and 1 + 4 = 5 = 14 − 9.
                if (digit > 9) digit -= 9
            }
            sum += digit
        }
        return sum % 10 == 0
    }

    private fun getPaymentOption(): PaymentFragment.PaymentOption {
        // The key is the enum's simple class name, the same key StripeCardsActivity.openAddCard
        // writes.
        return arguments?.getSerializable(PaymentFragment.PaymentOption::class.java.simpleName) as PaymentFragment.PaymentOption?
            ?: PaymentFragment.PaymentOption.STRIPE_CARDS
    }

    private fun getAccessToken(): String {
        // Data.userData.accessToken is read only when no token was passed under PaymentFragment's
        // simple name.
        return arguments?.getString(PaymentFragment::class.java.simpleName) ?: Data.userData.accessToken
    }
}
