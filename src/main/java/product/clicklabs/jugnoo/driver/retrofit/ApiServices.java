/*
 * Declares the server calls as form-encoded POSTs. Each params map is sent as the form fields, and
 * each path is joined to the endpoint RestClient sets. Every method returns at once, and Retrofit
 * later gives the parsed body or the error to the callback.
 */
package product.clicklabs.jugnoo.driver.retrofit;

import java.util.Map;

import product.clicklabs.jugnoo.driver.retrofit.model.DriverSubscriptionResponse;
import product.clicklabs.jugnoo.driver.retrofit.model.RegisterScreenResponse;
import product.clicklabs.jugnoo.driver.subscription.models.AdditionalFieldsResponse;
import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponse;
import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The app server's calls (Retrofit 1, asynchronous). Java, so that Kotlin callers may pass a
 * Callback with a nullable type argument.
 */
public interface ApiServices {

    /**
     * Brings the plans and activation-fee data for the plan list.
     */
    @FormUrlEncoded
    @POST("/driver/subscription_info")
    void driverSubscriptionInfo(@FieldMap Map<String, String> params, Callback<DriverSubscriptionResponse> callback);

    /**
     * The typed answer holds only flag and message; callers read the raw body.
     */
    @FormUrlEncoded
    @POST("/driver/purchase_subscription")
    void purchaseSubscriptions(@FieldMap Map<String, String> params, Callback<RegisterScreenResponse> callback);

    /**
     * Same response type as the purchase calls, so it is likewise read from the raw body.
     */
    @FormUrlEncoded
    @POST("/driver/login_using_access_token")
    void accessTokenLoginRetro(@FieldMap Map<String, String> params, Callback<RegisterScreenResponse> callback);

    /**
     * Answers with the same type as a direct purchase.
     */
    @FormUrlEncoded
    @POST("/driver/pending_purchase_subscription")
    void pendingPurchaseSubscriptions(@FieldMap Map<String, String> params, Callback<RegisterScreenResponse> callback);

    /**
     * Parsed into AdditionalFieldsResponse.
     */
    @FormUrlEncoded
    @POST("/driver/get_option_data")
    void driverGetOptionData(@FieldMap Map<String, String> params, Callback<AdditionalFieldsResponse> callback);

    /**
     * Only the common flag and message come back.
     */
    @FormUrlEncoded
    @POST("/driver/add_merchant_data")
    void addMerchantData(@FieldMap Map<String, String> params, Callback<FeedCommonResponse> callback);
}
