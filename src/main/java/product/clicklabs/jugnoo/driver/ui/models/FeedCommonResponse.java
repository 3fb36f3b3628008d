/*
 * A Gson model whose two package-private fields are filled from the JSON keys flag and message of
 * an answer body.
 */
package product.clicklabs.jugnoo.driver.ui.models;

import com.google.gson.annotations.SerializedName;

/**
 * The flag and message that every app-server answer carries. Callers read both from the raw body,
 * so Gson only fills them here.
 */
public class FeedCommonResponse {
    @SerializedName("flag")
    int flag;
    @SerializedName("message")
    String message;
}
