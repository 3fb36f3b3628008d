/*
 * Gson fills card from the answer's "card" object on top of the common response fields, so getCard
 * returns null when the answer has none.
 */
package product.clicklabs.jugnoo.driver.stripe.model;

import com.google.gson.annotations.SerializedName;

import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponse;

/**
 * Answer of the Stripe/NMI card calls: on an add, the card the server saved.
 */
public class StripeCardResponse extends FeedCommonResponse {
    @SerializedName("card")
    private StripeCardData card;

    public StripeCardData getCard() {
        return card;
    }
}
