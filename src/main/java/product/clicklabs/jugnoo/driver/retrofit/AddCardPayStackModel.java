/*
 * A Gson model that adds one url field to the common flag and message.
 */
package product.clicklabs.jugnoo.driver.retrofit;

import com.google.gson.annotations.SerializedName;

import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponse;

/**
 * Answer of the Savvy card calls: the hosted card-entry page's url when a card is to be added.
 */
public class AddCardPayStackModel extends FeedCommonResponse {
    /**
     * Null when the answer has no "url" key.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
