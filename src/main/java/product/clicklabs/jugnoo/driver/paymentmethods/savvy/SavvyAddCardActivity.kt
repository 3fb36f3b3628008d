/*
 * Hosts the Savvy add-card flow. On first creation it reads an access token from the intent extra
 * keyed by PaymentFragment's simple class name and sends it to the ADD_CARD_SAVVY API. On success
 * it shows a SavvyAddCardFragments built from the returned url in the container. On error it shows
 * an alert whose button sends the user back.
 */
package product.clicklabs.jugnoo.driver.paymentmethods.savvy

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.paymentmethods.savvy.fragments.SavvyAddCardFragments
import product.clicklabs.jugnoo.driver.retrofit.AddCardPayStackModel
import product.clicklabs.jugnoo.driver.ui.api.APICommonCallbackKotlin
import product.clicklabs.jugnoo.driver.ui.api.ApiCommonKt
import product.clicklabs.jugnoo.driver.ui.api.ApiName
import product.clicklabs.jugnoo.driver.utils.DialogPopup

class SavvyAddCardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.savvy_add_card_activity)
        // The request is made only on first creation. After recreation the fragment manager
        // restores the card fragment itself, so the API is not called again.
        if (savedInstanceState == null) {
            if (intent.hasExtra(PaymentFragment::class.java.simpleName)) {
                val accessToken = intent.getStringExtra(PaymentFragment::class.java.simpleName)
                addSavvyCard(accessToken!!)
            }
        }

    }

    private fun addSavvyCard(pAccessToken: String) {
        val params = HashMap<String, String>()
        params["access_token"] = pAccessToken
        ApiCommonKt<AddCardPayStackModel>(this, true, true, true ).execute(params,
            ApiName.ADD_CARD_SAVVY,
            object : APICommonCallbackKotlin<AddCardPayStackModel>() {
                override fun onError(response: AddCardPayStackModel?, errorMessage: String, flag: Int): Boolean {
                    // Showing a dialog on a finishing activity would fail, so the alert is skipped
                    // once the activity is closing.
                    if (!isFinishing) {
                        DialogPopup.alertPopupWithListener(this@SavvyAddCardActivity, "", errorMessage,
                            View.OnClickListener { if (!isFinishing) onBackPressed() })
                    }
                    return true
                }

                override fun onSuccess(response: AddCardPayStackModel?, message: String, flag: Int) {
                    // commitNow applies the replace at once. The url is passed as response?.url,
                    // so it may be null.
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.container, SavvyAddCardFragments.newInstance(response?.url)
                        )
                        .commitNow()
                }

            })
    }
}
