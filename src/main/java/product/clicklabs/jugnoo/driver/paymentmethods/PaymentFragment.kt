/*
 * Shows a driver's saved cards per payment mode and a wallet balance, then passes the chosen
 * payment method back to the fragment that opened this dismissible screen. A caller must first
 * call setDataToView with the subscription data, its own fragment and an access token; until then
 * purchase finds no caller and does nothing. The view model's wallet response drives everything
 * shown. It is fetched when the view is created and again on every resume, so cards added in other
 * activities appear on return. A wallet tap, a returned card, or a call from outside through the
 * public purchase method calls callSubscribePackage on the stored caller and then dismisses this
 * screen.
 */
package product.clicklabs.jugnoo.driver.paymentmethods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.marketer.MarketerFragment
import product.clicklabs.jugnoo.driver.paymentmethods.adapters.StripeCardAdapter
import product.clicklabs.jugnoo.driver.paymentmethods.savvy.SavvyAddCardActivity
import product.clicklabs.jugnoo.driver.paymentmethods.viewmodels.ShuttleSubscriptionsViewModel
import product.clicklabs.jugnoo.driver.recurring.main.RecurringPaymentFragment
import product.clicklabs.jugnoo.driver.retrofit.model.DriverSubscriptionResponse
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.stripe.model.WalletModelResponse
import product.clicklabs.jugnoo.driver.stripe.wallet.StripeAddCardActivity
import product.clicklabs.jugnoo.driver.stripe.wallet.StripeCardsActivity
import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment
import product.clicklabs.jugnoo.driver.utils.Utils

class PaymentFragment : RoundDialogTheme(true) {
    private lateinit var viewModel: ShuttleSubscriptionsViewModel
    private var mStripeCardAdapter: StripeCardAdapter? = null
    private var mSavvyCardAdapter: StripeCardAdapter? = null
    private var mNMICardAdapter: StripeCardAdapter? = null
    private lateinit var mSubscriptionData: SubscriptionData
    private lateinit var mDriverSubscriptionResponse: DriverSubscriptionResponse
    /**
     * Typed Any because three caller types are accepted; its runtime class picks the route in
     * purchase: SubscriptionFragment, MarketerFragment or RecurringPaymentFragment. A caller of
     * any other type makes purchase a no-op.
     */
    private lateinit var mSubscriptionFragment: Any
    private lateinit var mAccessToken: String
    private var mPosition = -1

    /**
     * Serializable so that NMI can be stored in the Bundle that openAddCardFragment sends to the
     * add-card activity.
     */
    enum class PaymentOption(var pPaymentOption: Int) : Serializable {
        STRIPE_CARDS(9), NMI(10), PAY_STACK_CARD(12), JUGNOO_PAY(5), SAVVY(39)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.shuttle_subscriptions_payment_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ShuttleSubscriptionsViewModel::class.java)
        // Runs on every emission, including each refetch from onResume, so each wallet response
        // rebuilds the card adapters and replaces the wallet click listener.
        viewModel.walletModelResponse.observe(
                this,
                Observer { stripeData ->

                    if (stripeData.checkPaymentModeEnable("stripe_cards"))
                        initStripeCardAdapter(stripeData)


                    if (stripeData.checkPaymentModeEnable("charge_savvy_cards"))
                        initSavvyCardAdapter(stripeData)

                    if (stripeData.checkPaymentModeEnable("nmi_cards"))
                        initNMICardAdapter(stripeData)

                    setUpWalletViews(stripeData)

                }
        )
        // onResume fetches again right after this, so the data is loaded on first display and also
        // refreshed after returning from an add-card screen.
        viewModel.fetchWalletData()
    }

    private fun initStripeCardAdapter(stripeData: WalletModelResponse) {

        // A new adapter is built from the latest card list on each emission rather than updating
        // the previous adapter.
        mStripeCardAdapter =
                StripeCardAdapter(stripeData.stripeCards, this, PaymentOption.STRIPE_CARDS)
        requireView().findViewById<RecyclerView>(R.id.rvStripe).layoutManager =
                LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvStripe).adapter = mStripeCardAdapter
        requireView().findViewById<RecyclerView>(R.id.rvStripe).setHasFixedSize(true)
        mStripeCardAdapter!!.notifyDataSetChanged()
    }

    private fun initSavvyCardAdapter(stripeData: WalletModelResponse) {
        // A null savvyCards list leaves the RecyclerView and mSavvyCardAdapter as they were.
        if (stripeData.savvyCards != null) {
            mSavvyCardAdapter =
                    StripeCardAdapter(stripeData.savvyCards, this, PaymentOption.SAVVY)
            requireView().findViewById<RecyclerView>(R.id.rvSavvy).layoutManager =
                    LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvSavvy).adapter = mSavvyCardAdapter
            requireView().findViewById<RecyclerView>(R.id.rvSavvy).setHasFixedSize(true)
            mSavvyCardAdapter!!.notifyDataSetChanged()
        }
    }

    private fun initNMICardAdapter(stripeData: WalletModelResponse) {
        if (stripeData.nmiCards != null) {
            mNMICardAdapter =
                StripeCardAdapter(stripeData.nmiCards, this, PaymentOption.NMI)
            requireView().findViewById<RecyclerView>(R.id.rvSavvy).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvSavvy).adapter = mNMICardAdapter
            requireView().findViewById<RecyclerView>(R.id.rvSavvy).setHasFixedSize(true)
            mNMICardAdapter!!.notifyDataSetChanged()
        }
    }


    private fun setUpWalletViews(stripeData: WalletModelResponse) {
        // The balance is formatted with the response's own currency unit.
        requireView().findViewById<TextView>(R.id.tvWalletBalance).text =
                Utils.formatCurrencyValue(
                        stripeData.currencyUnit,
                        stripeData.walletBalance.toString()
                )
        // The listener captures this emission's stripeData, so the balance check uses the newest
        // fetched balance. For example, a balance of 0 opens StripeCardsActivity, while 12.5 calls
        // purchase(-1, null, JUGNOO_PAY).
        requireView().findViewById<LinearLayout>(R.id.lvPayViaWallet).setOnClickListener {
            // An empty wallet opens the cards screen, otherwise pay from the wallet
            (stripeData.walletBalance <= 0).let {
                if (it)
                    startActivity(Intent(activity, StripeCardsActivity::class.java))
                else if (it.not())
                    purchase(-1, null, PaymentOption.JUGNOO_PAY)


            }
        }

    }

    companion object {
        fun newInstance(): PaymentFragment {
            return PaymentFragment()
        }
    }

    /**
     * Both routes are tried in turn. Each one checks the runtime type of mSubscriptionFragment, so
     * the caller's class decides which of them forwards the payment.
     */
    fun purchase(position: Int, card: StripeCardData?, pPaymentOption: PaymentOption) {
        subscriptionAndMarketerPayment(card, pPaymentOption)
        recurringPayment(card, pPaymentOption)
    }

    private fun recurringPayment(card: StripeCardData?, pPaymentOption: PaymentOption) {
        // Needs only the caller and mSubscriptionData, so it also works after the three-argument
        // setDataToView.
        if (this::mSubscriptionFragment.isInitialized && this::mSubscriptionData.isInitialized) {
            if (mSubscriptionFragment is RecurringPaymentFragment) {
                // A wallet payment arrives with a null card and is sent without a card_id.
                (mSubscriptionFragment as RecurringPaymentFragment).callSubscribePackage(
                    mSubscriptionData,
                    card,
                    pPaymentOption
                )
                // Dismissal is skipped when the fragment is neither visible nor added.
                if (isVisible || isAdded) {
                    dismiss()
                }
            }
        }
    }

    private fun subscriptionAndMarketerPayment(card: StripeCardData?, pPaymentOption: PaymentOption) {
        // mDriverSubscriptionResponse is set only by the five-argument setDataToView, so callers
        // set up with the three-argument overload never pass this check.
        if (this::mSubscriptionFragment.isInitialized && this::mSubscriptionData.isInitialized && this::mDriverSubscriptionResponse.isInitialized) {
            if (mSubscriptionFragment is SubscriptionFragment) {
                (mSubscriptionFragment as SubscriptionFragment).callSubscribePackage(
                    mSubscriptionData,
                    mDriverSubscriptionResponse,
                    card,
                    pPaymentOption
                )
                if (isVisible || isAdded) {
                    dismiss()
                }
            } else if (mSubscriptionFragment is MarketerFragment) {
                (mSubscriptionFragment as MarketerFragment).callSubscribePackage(
                    mSubscriptionData,
                    mDriverSubscriptionResponse,
                    card,
                    pPaymentOption
                )
                if (isVisible || isAdded) {
                    dismiss()
                }
            }
        }
    }

    /**
     * STRIPE_CARDS starts its activity without waiting for a result, and any new card shows up
     * through the onResume refetch. NMI and SAVVY use request code 10001, so onActivityResult
     * receives what they return. Options not listed do nothing.
     */
    fun openAddCardFragment(position: Int, card: StripeCardData?, pPaymentOption: PaymentOption) {
        when (pPaymentOption) {
            PaymentOption.STRIPE_CARDS -> startActivity(
                    Intent(
                            activity,
                            StripeAddCardActivity::class.java
                    )
            )
            PaymentOption.NMI -> {
                val bundle = Bundle()
                // The key is the enum's simple class name, so the receiving activity must read the
                // extra under that same key.
                bundle.putSerializable(
                        PaymentOption::class.java.simpleName,
                        PaymentOption.NMI
                )
                val intent = Intent(activity, StripeAddCardActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 10001)
            }
            PaymentOption.SAVVY -> {
                val intent = Intent(activity, SavvyAddCardActivity::class.java)
                // mAccessToken is lateinit; reaching this branch before setDataToView throws
                // UninitializedPropertyAccessException.
                intent.putExtra(PaymentFragment::class.java.simpleName, mAccessToken)
                startActivityForResult(intent, 10001)
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        // The refresh is requested before super.onResume; the observer applies the result whenever
        // the view model emits it.
        viewModel.fetchWalletData()
        super.onResume()
    }

    /**
     * Overload for subscription and marketer callers; it also supplies the driver subscription
     * response that their callSubscribePackage needs.
     */
    fun setDataToView(pPosition: Int, pSubscriptionData: SubscriptionData, pDriverSubscriptionResponse: DriverSubscriptionResponse, pSubscriptionFragment: Any, pAccessToken: String) {
        this.mPosition = pPosition
        this.mSubscriptionData = pSubscriptionData
        this.mSubscriptionFragment = pSubscriptionFragment
        this.mDriverSubscriptionResponse = pDriverSubscriptionResponse
        this.mAccessToken = pAccessToken
    }
    /**
     * Leaves mDriverSubscriptionResponse unset, so after this overload only a
     * RecurringPaymentFragment caller can receive a payment.
     */
    fun setDataToView(pSubscriptionData: SubscriptionData, pSubscriptionFragment: Any, pAccessToken: String) {
        this.mSubscriptionData = pSubscriptionData
        this.mSubscriptionFragment = pSubscriptionFragment
        this.mAccessToken = pAccessToken
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This handler serves both the NMI and the Savvy add-card screens, because both use
        // request code 10001.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Skips the purchase if the fragment has been detached while the add-card activity
                // was open.
                if (isAdded) {
                    if (data.hasExtra("card_data")) {
                        val cardData = data.getParcelableExtra<StripeCardData>("card_data")
                        // Any returned card_data is charged with PaymentOption.NMI, whichever
                        // add-card screen sent it.
                        purchase(-1, cardData, PaymentOption.NMI)
                    }
                }
            }
        }
    }
}
