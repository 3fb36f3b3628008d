/*
 * Gson model of a place-autocomplete reply holding a prediction list and a status string, both
 * null when absent.
 */
package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlacesAutocompleteResponse {
    @SerializedName("predictions")
    @Expose
    var predictions: List<Prediction>? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
