/*
 * Response body that Gson fills from the JSON keys flag, is_valid, message and suggested_code;
 * isValid is an Int, not a Boolean.
 */
package product.clicklabs.jugnoo.driver.home.models

import com.google.gson.annotations.SerializedName

data class UserCodeSuggestedResponse(
    @SerializedName("flag")
    val flag: Int? = null,
    @SerializedName("is_valid")
    val isValid: Int = 0,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("suggested_code")
    val suggestedCode: String? = null
)
