/*
 * Feeds the card chooser list: each row shows one saved Stripe card, and tapping it passes that
 * card's id to a MarketerCallback supplied by the owner.
 */
package product.clicklabs.jugnoo.driver.marketer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.driver.R;
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity;
import product.clicklabs.jugnoo.driver.utils.UtilsKt;

/**
 * Lists saved Stripe cards by their last4 display string. A tap hands that card's id to the
 * callback. The row's own context builds the display string, so any host activity works.
 */
public class MarketerChooseCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DriverSplashActivity activity;
    /**
     * The cards are shown in list order; the row count and each row's card come from this list by
     * position.
     */
    private ArrayList<StripeCardData> subscriptionCardsData;
    /**
     * Overwritten with each newly created holder.
     */
    SubscriptionChooseCardViewHolder subscriptionViewHolder = null;

    private MarketerCallback callback;
    private MarketerChooseCardFragment fragment;

    public MarketerChooseCardAdapter(DriverSplashActivity activity, ArrayList<StripeCardData> subscriptionCardsData, MarketerChooseCardFragment fragment, MarketerCallback callback) {
        this.activity = activity;
        this.subscriptionCardsData = subscriptionCardsData;
        this.fragment = fragment;
        this.callback = callback;
    }

    @NonNull
    @Override
    public SubscriptionChooseCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_cards_list_item, parent, false);
        return subscriptionViewHolder = new SubscriptionChooseCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is built by onCreateViewHolder.
        SubscriptionChooseCardViewHolder holder1 = (SubscriptionChooseCardViewHolder) holder;
        holder1.cardText.setText(UtilsKt.INSTANCE.getStripeCardDisplayString(holder1.itemView.getContext(), subscriptionCardsData.get(position).getLast4()));
        // The listener is replaced on every bind and captures this bind's position. A tap
        // therefore reports the card at that index in subscriptionCardsData as of the row's last
        // bind.
        holder1.cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCardSelectedCallback(subscriptionCardsData.get(position).getCardId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subscriptionCardsData.size();
    }


    /**
     * Holds only the single text view, which both shows the card and takes the tap.
     */
    public class SubscriptionChooseCardViewHolder extends RecyclerView.ViewHolder {

        private TextView cardText;

        public SubscriptionChooseCardViewHolder(@NonNull View view) {
            super(view);
            cardText = view.findViewById(R.id.tv_choose_card);
        }
    }
}
