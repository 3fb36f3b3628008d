/*
 * One named geofence charge, whose amount TollDataResponse sums; missing fields keep the
 * empty-string and 0.0 defaults.
 */
package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.annotations.SerializedName

data class chargesData(
    @SerializedName("geofence_id")

    var pGeoFenceId: String = "",

    @SerializedName("name")

    var pGeoFenceName: String = "",

    @SerializedName("amount")
    var pAmount: Double = 0.0
)
