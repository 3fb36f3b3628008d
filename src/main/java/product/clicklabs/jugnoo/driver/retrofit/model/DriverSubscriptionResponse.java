/*
 * A Gson model of the plan-list answer, read by the plan screen. MarketerChooseCardFragment also
 * reads it to find the chosen plan by id.
 */
package product.clicklabs.jugnoo.driver.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponse;

/**
 * The plans offered to the driver, with the activation fee: status 1 means it is paid or waived,
 * 0 that it is charged with the plan. toBeChargedNow is -1 when nothing is charged now.
 */
public class DriverSubscriptionResponse extends FeedCommonResponse {
    /**
     * Null when the answer has no "data" key; MarketerChooseCardFragment then finds no plan and
     * does nothing.
     */
    @SerializedName("data")
    private List<SubscriptionData> data;
    @SerializedName("activation_fee_status")
    private int activationFeeStatus;
    /**
     * 0.0 when the key is absent.
     */
    @SerializedName("activation_fee")
    private double activationFee;
    /**
     * Gson builds this class through its implicit no-argument constructor, so the -1 default
     * survives when the key is absent.
     */
    @SerializedName("to_be_charged_now")
    private int toBeChargedNow = -1;

    public List<SubscriptionData> getData() {
        return data;
    }

    public int getActivationFeeStatus() {
        return activationFeeStatus;
    }

    public double getActivationFee() {
        return activationFee;
    }

    public int getToBeChargedNow() {
        return toBeChargedNow;
    }
}
