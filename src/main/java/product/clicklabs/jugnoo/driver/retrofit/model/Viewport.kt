/*
 * Gson model of a bounding box given by its northeast and southwest Location corners, each null if
 * missing.
 */
package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Viewport {
    @SerializedName("northeast")
    @Expose
    var northeast: Location? = null

    @SerializedName("southwest")
    @Expose
    var southwest: Location? = null
}
