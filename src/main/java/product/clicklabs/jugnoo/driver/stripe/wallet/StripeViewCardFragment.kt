/*
 * Shows a saved-card screen: a titled view with a back button and an overflow menu, plus a
 * RecyclerView of NMI cards loaded from a ViewModel each time the fragment resumes. The card to
 * act on and its payment option arrive as arguments from newInstance and are read in onCreate. A
 * delete goes through a confirmation dialog, then a request to an endpoint picked from the payment
 * option. On success the server message is shown, and tapping it calls the host
 * StripeCardsActivity's onResume and then goes back. deleteCardApiFromItemView runs the same
 * delete flow with a card and option supplied by the caller instead of the arguments.
 */
package product.clicklabs.jugnoo.driver.stripe.wallet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.stripe.android.model.Card
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.paymentmethods.adapters.StripeCardAdapter
import product.clicklabs.jugnoo.driver.paymentmethods.viewmodels.ShuttleSubscriptionsViewModel
import product.clicklabs.jugnoo.driver.stripe.StripeCardsStateListener
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardResponse
import product.clicklabs.jugnoo.driver.stripe.model.WalletModelResponse
import product.clicklabs.jugnoo.driver.retrofit.AddCardPayStackModel
import product.clicklabs.jugnoo.driver.ui.api.APICommonCallbackKotlin
import product.clicklabs.jugnoo.driver.ui.api.ApiCommonKt
import product.clicklabs.jugnoo.driver.ui.api.ApiName
import product.clicklabs.jugnoo.driver.utils.DialogPopup

/**
 * Handles its own clicks: onViewCreated registers it for the back button and the overflow icon,
 * and onClick dispatches on the view id.
 */
class StripeViewCardFragment : Fragment(), View.OnClickListener {
    private var popupMenu: PopupMenu? = null
    /**
     * Chooses the endpoint in deleteCardApi. The default is STRIPE_CARDS, but onCreate overwrites
     * it whenever the option key is present, so newInstance with a null option leaves it null and
     * a menu delete then sends nothing.
     */
    var mPaymentOption: PaymentFragment.PaymentOption? = PaymentFragment.PaymentOption.STRIPE_CARDS;
    /**
     * Card whose last4 and card id the menu delete uses; when it is null the delete item is
     * hidden.
     */
    private var stripeCardData: StripeCardData? = null
    private lateinit var viewModel: ShuttleSubscriptionsViewModel
    private var stripeCardsStateListener: StripeCardsStateListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StripeCardsStateListener) {
            this.stripeCardsStateListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments expects the Bundle built by newInstance. newInstance always puts both
        // keys, even for null values, so a null card or option passed there arrives here as null.
        if (requireArguments() != null && requireArguments().containsKey(
                ARGS_CARD_DATA)
        ) {
            stripeCardData =
                requireArguments().getParcelable(ARGS_CARD_DATA)
        }
        if (requireArguments() != null && requireArguments().containsKey(ARGS_PAYMENT_OPTION)) {
            mPaymentOption =
                requireArguments().getSerializable(ARGS_PAYMENT_OPTION) as PaymentFragment.PaymentOption?
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_view_card, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.title).setText(R.string.title_view_card)
        requireView().findViewById<ImageView>(R.id.backBtn).setOnClickListener(this)
        // The overflow icon is made visible here, but its menu is only built on the first click,
        // in onClick.
        val ivMore = requireView().findViewById<ImageView>(R.id.ivMore)
        ivMore.setOnClickListener(this)
        ivMore.visibility = View.VISIBLE

    }

    private var brand: String? = null
    private fun updateIcon(brand: String?) {
        if (this.brand != null && this.brand == brand) {
            return
        }
        this.brand = brand
        if (brand == null || "Unknown" == brand) {
            val d = resources.getDrawable(
                R.drawable.ic_unknown_local
            )
            requireView().findViewById<TextView>(R.id.tv_card)
                .setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
        } else if (Card.BRAND_RESOURCE_MAP[brand] == R.drawable.ic_unknown) {
            val d = resources.getDrawable(
                R.drawable.ic_unknown_local
            )
            requireView().findViewById<TextView>(R.id.tv_card)
                .setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)

        } else {
            requireView().findViewById<TextView>(R.id.tv_card)
                .setCompoundDrawablesWithIntrinsicBounds(Card.BRAND_RESOURCE_MAP[brand]!!,
                    0,
                    0,
                    0)

        }

    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.ivMore -> {
                // Built once and reused on later clicks, so the menu items and the listener are
                // set up a single time.
                if (popupMenu == null) {
                    val wrapper = ContextThemeWrapper(
                        requireActivity(),
                        R.style.PopupMenu
                    )
                    popupMenu = PopupMenu(wrapper, v)
                    popupMenu!!.menuInflater.inflate(R.menu.popup_menu_stripe_card,
                        popupMenu!!.menu)
                    // Delete needs this fragment's card; a host that passes none offers add card only.
                    popupMenu!!.menu.findItem(R.id.item_delete).isVisible = stripeCardData != null
                    popupMenu!!.setOnMenuItemClickListener { item ->
                        if (item.itemId == R.id.item_delete) {
                            showDeletePopup(stripeCardData)
                            return@setOnMenuItemClickListener true
                        } else if (item.itemId == R.id.item_add_card) {
                            // Add card always opens the NMI form, whatever mPaymentOption holds,
                            // and only when the host is StripeCardsActivity; under any other host
                            // the click is consumed with no effect.
                            if (activity is StripeCardsActivity) {
                                (activity as StripeCardsActivity).openAddCard(PaymentFragment.PaymentOption.NMI)
                            }
                            return@setOnMenuItemClickListener true
                        }
                        // Items not matched above return false, so the menu does not treat them as
                        // handled.
                        false
                    }

                }
                popupMenu!!.show()
            }
            R.id.backBtn -> requireActivity().onBackPressed()
        }
    }


    /**
     * delete card
     */

    private fun showDeletePopup(stripeCardData: StripeCardData?) {
        // The !! holds on this path because the delete item is visible only when stripeCardData is
        // set. The message embeds the card's last4, and the listener passed here is what sends the
        // request.
        DialogPopup.alertPopupTwoButtonsWithListeners(requireActivity(),
            getString(R.string.stripe_delete_card, stripeCardData!!.last4),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    deleteCardApi(stripeCardData)
                }
            })
    }

    private fun deleteCardApi(stripeCardData: StripeCardData?) {
        if (requireActivity() == null) {
            return
        }
        // The same two parameters go to whichever endpoint is chosen below; only the ApiName and
        // the response type differ.
        val params = HashMap<String, String>()
        params["card_id"] = stripeCardData!!.getCardId()
        params["is_delete"] = "1"

        // Example: NMI goes to UPDATE_NMICARD_API, STRIPE_CARDS to ADD_CARD_API and SAVVY to
        // DELETE_CARD_SAVVY; any other option, or null, sends no request.
        if (mPaymentOption == PaymentFragment.PaymentOption.NMI) {
            deleteCardBasedOnPaymentOption(params, ApiName.UPDATE_NMICARD_API)

        } else if (mPaymentOption == PaymentFragment.PaymentOption.STRIPE_CARDS) {
            deleteCardBasedOnPaymentOption(params, ApiName.ADD_CARD_API)

        } else if (mPaymentOption == PaymentFragment.PaymentOption.SAVVY) {
            deleteSavvyCard(params, ApiName.DELETE_CARD_SAVVY)
        }
    }

    /**
     * Same confirmation and endpoint mapping as showDeletePopup and deleteCardApi, but the card
     * and option come from the caller, so it can delete a card other than the one from the
     * arguments. The parameters are built inside the listener.
     */
    fun deleteCardApiFromItemView(
        stripeCardData: StripeCardData?,
        mPaymentOption: PaymentFragment.PaymentOption,
    ) {
        if (requireActivity() == null) {
            return
        }
        DialogPopup.alertPopupTwoButtonsWithListeners(requireActivity(),
            getString(R.string.stripe_delete_card, stripeCardData!!.last4),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val params = HashMap<String, String>()
                    params["card_id"] = stripeCardData.getCardId()
                    params["is_delete"] = "1"

                    if (mPaymentOption == PaymentFragment.PaymentOption.NMI) {
                        deleteCardBasedOnPaymentOption(params, ApiName.UPDATE_NMICARD_API)
                    } else if (mPaymentOption == PaymentFragment.PaymentOption.STRIPE_CARDS) {
                        deleteCardBasedOnPaymentOption(params, ApiName.ADD_CARD_API)
                    } else if (mPaymentOption == PaymentFragment.PaymentOption.SAVVY) {
                        deleteSavvyCard(params, ApiName.DELETE_CARD_SAVVY)
                    }
                }
            })
    }

    /**
     * Same request and success flow as deleteCardBasedOnPaymentOption, but the response is parsed
     * as AddCardPayStackModel instead of StripeCardResponse.
     */
    private fun deleteSavvyCard(params: HashMap<String, String>, apiName: ApiName) {
        ApiCommonKt<AddCardPayStackModel>(requireActivity(),
            true,
            true,
            true).execute(params,
            apiName,
            object : APICommonCallbackKotlin<AddCardPayStackModel>() {
                override fun onSuccess(
                    stripeCardResponse: AddCardPayStackModel,
                    message: String,
                    flag: Int,
                ) {

                    // The response can arrive after the view is destroyed, so the dialog is only
                    // shown while the fragment still has a view.
                    if (this@StripeViewCardFragment.view != null && requireActivity() != null) {
                        DialogPopup.alertPopupWithListener(requireActivity(),
                            "",
                            message,
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // The host's onResume is invoked directly, outside the
                                    // lifecycle, before onBackPressed leaves this screen.
                                    if (requireActivity() is StripeCardsActivity) {
                                        (requireActivity() as StripeCardsActivity).onResume()
                                    }
                                    requireActivity().onBackPressed()

                                }
                            })
                    }
                }

                override fun onError(
                    stripeCardResponse: AddCardPayStackModel,
                    message: String,
                    flag: Int,
                ): Boolean {
                    return false

                }
            })

    }

    /**
     * Shared by the NMI and Stripe paths; the caller passes the ApiName, and the result is read as
     * StripeCardResponse.
     */
    fun deleteCardBasedOnPaymentOption(params: HashMap<String, String>, apiName: ApiName) {
        ApiCommonKt<StripeCardResponse>(requireActivity(),
            true,
            true,
            true).execute(params,
            apiName,
            object : APICommonCallbackKotlin<StripeCardResponse>() {
                override fun onSuccess(
                    stripeCardResponse: StripeCardResponse,
                    message: String,
                    flag: Int,
                ) {

                    if (this@StripeViewCardFragment.view != null && requireActivity() != null) {
                        DialogPopup.alertPopupWithListener(requireActivity(),
                            "",
                            message,
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (requireActivity() is StripeCardsActivity) {
                                        (requireActivity() as StripeCardsActivity).onResume()
                                    }
                                    requireActivity().onBackPressed()

                                }
                            })
                    }
                }

                override fun onError(
                    stripeCardResponse: StripeCardResponse,
                    message: String,
                    flag: Int,
                ): Boolean {
                    return false

                }
            })
    }


    /**
     * The ViewModel is scoped to this fragment and outlives each resume. Every call registers
     * another observer on the same viewLifecycleOwner, so a single emission reaches all of them;
     * fetchWalletData is requested after observing so its result reaches the new observer.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(
            ShuttleSubscriptionsViewModel::class.java
        )

        viewModel.walletModelResponse
            .observe(viewLifecycleOwner, object : Observer<WalletModelResponse> {
                override fun onChanged(data: WalletModelResponse) {
                    // The card list is built only when the response enables the "nmi_cards" mode;
                    // otherwise the RecyclerView keeps whatever it last showed.
                    if (data.checkPaymentModeEnable("nmi_cards")) {
                        initNMICardAdapter(data)
                    }

                }
            })
        viewModel.fetchWalletData()

    }

    private fun initNMICardAdapter(stripeData: WalletModelResponse) {
        //remove extra one card (an earlier observer may already have removed it, even from a list it left empty)
        if (stripeData.nmiCards.isNotEmpty() && stripeData.nmiCards[stripeData.nmiCards.size - 1].cardId.isEmpty()) {
            // Example: card ids A, B and a blank one become A, B. A list whose last id is not
            // blank is left as it is, and an empty list is passed over by the isNotEmpty check.
            stripeData.nmiCards.removeAt(stripeData.nmiCards.size - 1)
        }
        // The adapter is given the response's own nmiCards list, so the removal above is what it
        // displays. Each emission builds a new adapter and swaps it in; this is where the lateinit
        // mStripeCardAdapter is first set.
        mStripeCardAdapter = StripeCardAdapter(stripeData.nmiCards,
            this,
            PaymentFragment.PaymentOption.NMI,
            true)
        requireView().findViewById<RecyclerView>(R.id.rvStripe).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvStripe).adapter = mStripeCardAdapter
        requireView().findViewById<RecyclerView>(R.id.rvStripe).setHasFixedSize(true)
        // A divider is created on every call, but the check below attaches it only when the
        // RecyclerView has no decoration yet.
        val dividerItemDecoration = DividerItemDecoration(requireView().findViewById<RecyclerView>(
            R.id.rvStripe).context,
            DividerItemDecoration.VERTICAL)
        // Added once: the wallet data arrives again on every resume.
        if (requireView().findViewById<RecyclerView>(R.id.rvStripe).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.rvStripe)
                .addItemDecoration(dividerItemDecoration)
        mStripeCardAdapter.notifyDataSetChanged()
    }


    /**
     * The wallet load lives here rather than in onViewCreated, so the card list is requested again
     * each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        initViewModel()

    }

    /**
     * Assigned only in initNMICardAdapter; reading it before the first wallet response with
     * "nmi_cards" enabled throws.
     */
    private lateinit var mStripeCardAdapter: StripeCardAdapter

    companion object {
        private val TAG: String = StripeViewCardFragment::class.java.name
        private const val ARGS_CARD_DATA = "edit_mode"
        private const val ARGS_PAYMENT_OPTION = "payment_option"


        /**
         * T only widens the accepted card type. The card is stored with putParcelable and the
         * option with putSerializable, and either may be null. Example: newInstance(null, NMI)
         * gives a screen whose overflow menu offers add card only, while mPaymentOption is NMI.
         */
        fun <T : StripeCardData?> newInstance(
            stripeData: T,
            pPaymentOption: PaymentFragment.PaymentOption?,
        ): StripeViewCardFragment {
            val fragment = StripeViewCardFragment()
            val args = Bundle()
            args.putParcelable(ARGS_CARD_DATA, stripeData)
            args.putSerializable(ARGS_PAYMENT_OPTION, pPaymentOption)

            fragment.setArguments(args)
            return fragment
        }
    }

}
