/*
 * A Gson model of one plan, read only through getters. The getters for subtitle, terms and the
 * validity window replace null with "", so callers can show them without checks.
 */
package product.clicklabs.jugnoo.driver.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * One plan the driver can buy (or has bought): title, price, days of validity, HTML description,
 * terms and the validity window. Description and terms read as "" when the server leaves them out.
 */
public class SubscriptionData {
    /**
     * Matched against the "subscription_id" argument when a card is chosen; 0 when absent.
     */
    @SerializedName("subscription_id")
    private int subscription_id;
    /**
     * Unlike the later strings, the title has no default and stays null when missing.
     */
    @SerializedName("title")
    private String title;
    /**
     * 0.0 when absent.
     */
    @SerializedName("amount")
    private double amount;
    /**
     * 0 when absent.
     */
    @SerializedName("num_of_days")
    private int num_of_days;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("terms_n_conditions")
    private String terms_n_conditions;
    @SerializedName("start_from")
    private String start_from;
    @SerializedName("end_on")
    private String end_on;

    public int getSubscription_id() {
        return subscription_id;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public int getNum_of_days() {
        return num_of_days;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public String getTerms_n_conditions() {
        return terms_n_conditions == null ? "" : terms_n_conditions;
    }

    public String getStart_from() {
        return start_from == null ? "" : start_from;
    }

    public String getEnd_on() {
        return end_on == null ? "" : end_on;
    }
}
