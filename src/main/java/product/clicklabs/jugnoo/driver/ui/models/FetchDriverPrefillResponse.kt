/*
 * Wraps the driver fields found under the JSON "data" key, alongside FeedCommonResponseKotlin's
 * members.
 */
package product.clicklabs.jugnoo.driver.ui.models

import com.google.gson.annotations.SerializedName

data class FetchDriverPrefillResponse(
    @SerializedName("data") val data: FetchDriverPrefillData
) : FeedCommonResponseKotlin()
