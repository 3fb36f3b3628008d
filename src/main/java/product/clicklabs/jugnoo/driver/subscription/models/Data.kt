/*
 * Gson payload that holds the dda, ach and address_state lists as AddressState, plus terms text
 * that defaults to empty.
 */
package product.clicklabs.jugnoo.driver.subscription.models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("dda") val dda: AddressState? = null,
    @SerializedName("ach") val ach: AddressState? = null,
    @SerializedName("address_state") val addressState: AddressState? = null,
    @SerializedName("terms_n_cond") val termAndConditions: String = "",
)
