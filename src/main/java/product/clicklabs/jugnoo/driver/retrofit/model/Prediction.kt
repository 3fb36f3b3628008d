/*
 * A Gson model of a suggestion's display text, kept by @Expose under a Gson that maps only exposed
 * fields.
 */
package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One place suggestion of an autocomplete answer.
 */
class Prediction {
    @SerializedName("description")
    @Expose
    var description: String? = null
}
