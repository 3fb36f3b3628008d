package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One toll on a route, keyed like the other charge lists of TollDataResponse. Missing keys leave
 * empty text and an amount of 0.0.
 */
data class TollData(
    @Expose @SerializedName("geofence_id") var pGeoFenceId: String = "",
    @Expose @SerializedName("name") var pTollName: String = "",
    @Expose @SerializedName("amount") var pAmount: Double = 0.0
)
