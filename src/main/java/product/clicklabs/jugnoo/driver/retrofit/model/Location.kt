/*
 * A Gson model of a latitude/longitude pair; @Expose keeps both fields when Gson is set to map
 * only exposed fields.
 */
package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A point of a viewport corner. Both coordinates stay null when the JSON leaves them out.
 */
class Location {
    @SerializedName("lat")
    @Expose
    var lat: Double? = null

    @SerializedName("lng")
    @Expose
    var lng: Double? = null
}
