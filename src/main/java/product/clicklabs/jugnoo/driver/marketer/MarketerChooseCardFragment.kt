/*
 * Reads the card list and plan id from its arguments and shows the cards through
 * MarketerChooseCardAdapter, with itself as the MarketerCallback. On a pick it finds the matching
 * card and plan, closes itself and hands the purchase to the MarketerFragment beneath.
 */
package product.clicklabs.jugnoo.driver.marketer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity

/**
 * Lists the saved Stripe cards ("card_data") for the plan "subscription_id" and buys that plan
 * with the tapped card. Opened over the plan list by MarketerAdapter.openChooseCardView.
 */
class MarketerChooseCardFragment : Fragment(), MarketerCallback {

    /**
     * Replaced in onViewCreated; stays empty when the arguments have no "card_data" list.
     */
    private var mCards = ArrayList<StripeCardData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketer_choose_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment was created without arguments.
        mCards = requireArguments().getParcelableArrayList<StripeCardData>("card_data") ?: ArrayList()
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvChooseCards)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The safe cast passes null when the host is not a DriverSplashActivity.
        recyclerView.adapter = MarketerChooseCardAdapter(activity as? DriverSplashActivity, mCards, this, this)
    }

    /**
     * Buys through the plan list's own purchase call: the MarketerFragment under this screen holds
     * the plans and the activation-fee data. Back on the plan list, its overlay or banner shows the
     * outcome.
     */
    override fun onCardSelectedCallback(cardId: String?) {
        // Compares with getCardId, which gives "" for a missing id, so a null cardId matches no
        // card.
        val card = mCards.firstOrNull { it.cardId == cardId } ?: return
        // Each lookup here that finds nothing ends the method quietly, leaving this screen open.
        val planScreen = parentFragmentManager.fragments.firstOrNull { it is MarketerFragment } as MarketerFragment? ?: return
        val response = planScreen.marketerAdapter?.mDriverSubscriptionResponse ?: return
        // getInt gives 0 when "subscription_id" is missing.
        val subscriptionId = requireArguments().getInt("subscription_id")
        val plan = response.data?.firstOrNull { it.subscription_id == subscriptionId } ?: return
        // Reached only when every lookup above succeeded, so a failed lookup leaves the card list
        // open.
        parentFragmentManager.popBackStack()
        planScreen.callSubscribePackage(plan, response, card, PaymentFragment.PaymentOption.STRIPE_CARDS)
    }
}
