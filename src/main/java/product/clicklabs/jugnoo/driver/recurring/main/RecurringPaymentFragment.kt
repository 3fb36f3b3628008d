/*
 * Shows a recurring-subscription screen whose subtitle comes from the shared transport layer's
 * recurringObject, and starts payment from it. Tapping pay asks the view model to fetch wallet
 * data. When that LiveData emits, the response is stored and checkAndOpenPaymentDialog opens
 * either the NMI add-card activity or the PaymentFragment dialog, which is handed this fragment
 * and the access token. callSubscribePackage posts the purchase and, on a completed flag, re-runs
 * DriverSplashActivity's access-token login. The token comes from an "AccessToken" argument when
 * present, otherwise from the stored user data.
 */
package product.clicklabs.jugnoo.driver.recurring.main

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import dagger.android.support.DaggerFragment
import org.json.JSONObject
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.JSONParser
import product.clicklabs.jugnoo.driver.MyApplication
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.SplashNewActivity
import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.paymentmethods.viewmodels.ShuttleSubscriptionsViewModel
import product.clicklabs.jugnoo.driver.retrofit.RestClient
import product.clicklabs.jugnoo.driver.retrofit.model.RegisterScreenResponse
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.stripe.model.WalletModelResponse
import product.clicklabs.jugnoo.driver.stripe.wallet.StripeAddCardActivity
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Log
import product.clicklabs.jugnoo.driver.utils.Utils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

class RecurringPaymentFragment : DaggerFragment() {

    companion object {
        /**
         * The empty Bundle keeps requireArguments in getAccessToken from throwing; with no
         * "AccessToken" key the token falls back to Data.userData.
         */
        fun newInstance(): RecurringPaymentFragment {
            return RecurringPaymentFragment().apply { arguments = Bundle() }
        }
    }

    private lateinit var viewModel: ShuttleSubscriptionsViewModel
    /**
     * Assigned only inside the walletModelResponse observer, and checkAndOpenPaymentDialog is only
     * called right after that assignment, so it is set whenever it is read.
     */
    private lateinit var mWalletModelResponse: WalletModelResponse
    /**
     * One dialog instance is kept for the fragment's life and reused on every pay tap;
     * openPaymentOptionDialog checks its state before showing it again.
     */
    private val paymentFragment = PaymentFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ShuttleSubscriptionsViewModel::class.java)

        // Bound to viewLifecycleOwner so the observer stops with the view; every emission re-runs
        // the payment check, so each successful fetch can open a new screen.
        viewModel.walletModelResponse.observe(viewLifecycleOwner, Observer {
            mWalletModelResponse = it
            checkAndOpenPaymentDialog()
        })

        // Without a recurringObject the pay button gets no listener and the subtitle stays as
        // inflated; initViews also reads recurringObject.subtitle directly, so this check guards
        // it.
        if (MyApplication.getInstance().mTransportLayer.recurringObject != null) {
            initViews();
        }
    }

    private fun initViews() {
        requireView().findViewById<Button>(R.id.btPayRecurring).setOnClickListener(
            View.OnClickListener {
                viewModel.fetchWalletData()
            }
        )

        // The subtitle is treated as HTML, so tags in it are rendered as styling rather than shown
        // as text.
        requireView().findViewById<TextView>(R.id.tvSubsText).text =
            Html.fromHtml(MyApplication.getInstance().mTransportLayer.recurringObject.subtitle)

        requireView().findViewById<ImageView>(R.id.ivBackButton).setOnClickListener(
            View.OnClickListener {
                activity?.onBackPressed()
            }
        )
    }

    private fun checkAndOpenPaymentDialog() {
        // Only the "nmi_cards" mode is considered. Exactly one NMI card opens the add-card
        // activity; any other count, such as 0 or 2, goes to the option dialog instead. The !!
        // throws if nmiCards is null.
        if (mWalletModelResponse.checkPaymentModeEnable("nmi_cards")) {
            if (mWalletModelResponse.nmiCards!!.size == 1) {
                openNMIAddCard(getAccessToken()!!)
            } else {
                if (MyApplication.getInstance().mTransportLayer.recurringObject != null)
                    openPaymentOptionDialog(getAccessToken()!!, MyApplication.getInstance().mTransportLayer.recurringObject)
            }
        } else {
            Utils.showToast(activity, getString(R.string.no_payment_methods_available))
        }
    }

    private fun openNMIAddCard(pToken: String) {
        val options = Bundle()
        // The activity receives the option under the PaymentOption enum's simple class name and
        // the token under PaymentFragment's simple name, so both keys must match what
        // StripeAddCardActivity reads.
        options.putSerializable(PaymentFragment.PaymentOption::class.java.simpleName, PaymentFragment.PaymentOption.NMI)
        val intent = Intent(activity, StripeAddCardActivity::class.java)
        options.run { intent.putExtras(this) }
        intent.putExtra(PaymentFragment::class.java.simpleName, pToken)
        // 10001 is the request code the result will arrive with.
        startActivityForResult(intent, 10001)
    }

    private fun openPaymentOptionDialog(pAccessToken: String, subscriptionData: SubscriptionData) {
        // Showing a DialogFragment that is already added would throw, so a second tap while the
        // dialog is open does nothing.
        if (!paymentFragment.isAdded && !paymentFragment.isVisible) {
            paymentFragment.setDataToView(
                subscriptionData,
                this,
                pAccessToken
            )
            paymentFragment.show(
                childFragmentManager,
                PaymentFragment::class.java.simpleName
            )
        }
    }

    fun callSubscribePackage(
        pSubscriptionData: SubscriptionData,
        pData: StripeCardData?,
        pPaymentOption: PaymentFragment.PaymentOption
    ) {
        // The loading dialog is dismissed in both success and failure callbacks.
        DialogPopup.showLoadingDialog(requireActivity(), requireActivity().resources.getString(R.string.purchasing))
        try {
            val params = java.util.HashMap<String, String>()
            params["access_token"] = getAccessToken()!!
            // String concatenation turns the numeric id and coordinates into text, for example an
            // id of 5 becomes "5".
            params["subscription_id"] = "" + pSubscriptionData.subscription_id
            params["latitude"] = "" + Data.latitude
            params["longitude"] = "" + Data.longitude
            params["payment_preference"] =
                pPaymentOption.pPaymentOption.toString()
            // card_id is sent only when a specific card was chosen; a null pData leaves it out.
            if (pData != null) params["card_id"] = pData.cardId

            RestClient.getApiServices()
                .pendingPurchaseSubscriptions(
                    params,
                    object : Callback<RegisterScreenResponse?> {
                        override fun success(
                            registerScreenResponse: RegisterScreenResponse?,
                            response: Response
                        ) {
                            DialogPopup.dismissLoadingDialog()

                            try {
                                // The body is decoded from its raw bytes as UTF-8 and parsed with
                                // JSONObject instead of using the converted
                                // RegisterScreenResponse.
                                val responseStr = String(
                                    (response.body as TypedByteArray).bytes, Charsets.UTF_8
                                )
                                Log.e("driver subscription response subscribed", responseStr)
                                val jsonObject = JSONObject(responseStr)
                                val flag = jsonObject.getInt("flag")
                                val message = JSONParser.getServerMessage(jsonObject)

                                // Common server errors are handled by checkIfTrivialAPIErrors; the
                                // flag is only examined when it returns false.
                                if (!SplashNewActivity.checkIfTrivialAPIErrors(
                                        activity!!,
                                        jsonObject,
                                        flag,
                                        null
                                    )
                                ) {
                                    // ACTION_FAILED shows a banner, ACTION_COMPLETE finishes the
                                    // subscription, and any other flag shows the server message in
                                    // an alert.
                                    if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                                        DialogPopup.dialogBanner(activity!!, message)
                                    } else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                        finishSubscriptionProcess()
                                    } else {
                                        DialogPopup.alertPopup(activity!!, "", message)
                                    }
                                }

                            } catch (e: Exception) {
                                // Any parse or JSON error, such as a missing "flag", ends here
                                // with a generic connection message.
                                e.printStackTrace()
                                DialogPopup.alertPopup(
                                    activity!!,
                                    "",
                                    "Connection lost. Please try again later."
                                )
                                DialogPopup.dismissLoadingDialog()
                            }
                        }

                        // A network failure only hides the loading dialog; the user sees no
                        // message.
                        override fun failure(error: RetrofitError) {
                            DialogPopup.dismissLoadingDialog()
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun finishSubscriptionProcess() {
        // A fresh loading dialog covers the login that follows, and accessTokenLogin runs only
        // when the host activity is DriverSplashActivity.
        DialogPopup.showLoadingDialog(
            requireActivity(),
            requireActivity().resources.getString(R.string.purchasing)
        )
        if (activity is DriverSplashActivity) {
            (activity as DriverSplashActivity).accessTokenLogin()
        }
    }

    private fun getAccessToken(): String? {
        // An explicit "AccessToken" argument takes priority; the result is nullable and callers
        // force it with !!.
        return if (requireArguments().containsKey("AccessToken")) {
            requireArguments().getString("AccessToken")
        } else {
            Data.userData.accessToken
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the host's toolbar on every resume, but only when the host is
        // DriverSplashActivity.
        if (activity is DriverSplashActivity) {
            (activity as DriverSplashActivity).setToolbarVisibility(false)
        }
    }

}
