/*
 * Fetches wallet data through the FETCH_WALLET API, using the user's access token and the activity
 * currently held by MyApplication. A loading dialog is shown while the request runs, and the
 * result is published through walletModelResponse. On ACTION_COMPLETE it records in Prefs whether
 * stripe_cards is enabled. It also appends one blank card entry to each enabled card list before
 * posting. Callers observe walletModelResponse, then call fetchWalletData while an activity is set
 * on the application.
 */
package product.clicklabs.jugnoo.driver.paymentmethods.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.MyApplication
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.stripe.model.WalletModelResponse
import product.clicklabs.jugnoo.driver.ui.api.APICommonCallbackKotlin
import product.clicklabs.jugnoo.driver.ui.api.ApiCommonKt
import product.clicklabs.jugnoo.driver.ui.api.ApiName
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Log
import product.clicklabs.jugnoo.driver.utils.Prefs

class ShuttleSubscriptionsViewModel(mMyApplication: Application) : AndroidViewModel(mMyApplication) {
    /**
     * The cast throws if the application is not a MyApplication.
     */
    var pMyApplication: MyApplication = mMyApplication as MyApplication

    private var mWalletModelResponse = MutableLiveData<WalletModelResponse>()
    /**
     * Returns the same mutable instance, so observers and the fetch share one LiveData.
     */
    val walletModelResponse: MutableLiveData<WalletModelResponse>
        get() {
            return mWalletModelResponse
        }


    fun fetchWalletData() {
        DialogPopup.showLoadingDialog(
            pMyApplication.getmActivity(),
            pMyApplication.getmActivity().resources.getString(R.string.fetching)
        )
        val params = HashMap<String, String>()
        params["access_token"] = Data.userData.accessToken
        ApiCommonKt<WalletModelResponse?>(pMyApplication.getmActivity(), true).execute(
            params,
            ApiName.FETCH_WALLET,
            object : APICommonCallbackKotlin<WalletModelResponse?>() {
                override fun onSuccess(response: WalletModelResponse?, message: String?, flag: Int) {
                    // The dialog is dismissed before the flag check, so it closes for every flag
                    // that reaches onSuccess.
                    DialogPopup.dismissLoadingDialog()
                    Log.e("fetch wallet balance response", response.toString())
                    // Only ACTION_COMPLETE is handled. For any other flag nothing is posted, and
                    // observers keep their old value.
                    when (flag) {
                        ApiResponseFlags.ACTION_COMPLETE.getOrdinal() -> {
                            Log.e(
                                "fetch wallet balance response", response?.stripeCards!!
                                    .size.toString() + ""
                            )
                            // Resetting to 0 first ensures that a response with stripe disabled
                            // overwrites a 1 saved by an earlier fetch.
                            Prefs.with(pMyApplication.getmActivity())
                                .save("is_stripe_enabled", 0)
                            if (response!!.checkPaymentModeEnable("stripe_cards")) {
                                // The blank entry goes after the real cards, so two saved cards
                                // become three items.
                                response.stripeCards.add(StripeCardData("", "", "", 0))
                                Prefs.with(pMyApplication.getmActivity())
                                    .save("is_stripe_enabled", 1)
                            }
                            if (response.checkPaymentModeEnable("charge_savvy_cards")) {
                                response.savvyCards.add(StripeCardData("", "", "", 0))
                            }
                            if (response.checkPaymentModeEnable("nmi_cards")) {
                                response.nmiCards.add(StripeCardData("", "", "", 0))
                            }
                            // postValue hands the value to the main thread, so observers receive
                            // it there.
                            walletModelResponse.postValue(response)
                        }
                    }
                }

                override fun onError(
                    t: WalletModelResponse?,
                    message: String?,
                    flag: Int
                ): Boolean {
                    return false
                }
            }
        )
    }

}
