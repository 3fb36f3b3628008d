/*
 * Gson fills these fields from the wallet answer. Ordinary class with a no-arg constructor, so the
 * field initializers run first and a missing key leaves an empty list. An explicit JSON null still
 * sets a list field to null, so each card getter swaps a null list for a new empty one and stores
 * it. Callers therefore always get the same, non-null list, and items they append stay in it.
 * checkPaymentModeEnable is how callers decide which gateways to show.
 */
package product.clicklabs.jugnoo.driver.stripe.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponse;

/**
 * The driver's wallet: saved cards per gateway, balance and currency, and the payment modes the
 * server enables ("stripe_cards", "nmi_cards", "charge_savvy_cards"). The card lists are never
 * null, since the app appends its "add card" row to them.
 */
public class WalletModelResponse extends FeedCommonResponse {
    @SerializedName("stripe_cards")
    private ArrayList<StripeCardData> stripeCards = new ArrayList<>();
    @SerializedName("savvy_cards")
    private ArrayList<StripeCardData> savvyCards = new ArrayList<>();
    @SerializedName("nmi_cards")
    private ArrayList<StripeCardData> nmiCards = new ArrayList<>();
    /**
     * A primitive, so it is 0.0 when the answer has no wallet_balance, which a caller cannot tell
     * apart from a real zero.
     */
    @SerializedName("wallet_balance")
    private double walletBalance;
    /**
     * Unlike the lists, this has no default and stays null when the answer omits it.
     */
    @SerializedName("currency_unit")
    private String currencyUnit;
    @SerializedName("payment_modes")
    private List<String> paymentModes = new ArrayList<>();

    /**
     * Exact, case-sensitive match against the server's list; a null list answers false for every
     * key.
     */
    public boolean checkPaymentModeEnable(String key) {
        return paymentModes != null && paymentModes.contains(key);
    }

    public ArrayList<StripeCardData> getStripeCards() {
        if (stripeCards == null) stripeCards = new ArrayList<>();
        return stripeCards;
    }

    public ArrayList<StripeCardData> getSavvyCards() {
        if (savvyCards == null) savvyCards = new ArrayList<>();
        return savvyCards;
    }

    public ArrayList<StripeCardData> getNmiCards() {
        if (nmiCards == null) nmiCards = new ArrayList<>();
        return nmiCards;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    @Override
    public String toString() {
        return "WalletModelResponse{stripeCards=" + stripeCards + ", savvyCards=" + savvyCards
                + ", nmiCards=" + nmiCards + ", walletBalance=" + walletBalance
                + ", currencyUnit=" + currencyUnit + ", paymentModes=" + paymentModes + "}";
    }
}
