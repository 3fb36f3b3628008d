/*
 * Subclasses inherit flag and message, both marked @Expose so that a Gson set to honour only
 * exposed fields still fills them.
 */
package product.clicklabs.jugnoo.driver.ui.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Open base of the Kotlin response models: the flag and message of every app-server answer.
 */
open class FeedCommonResponseKotlin {
    /**
     * Stays 0 when the answer has no flag key.
     */
    @Expose
    @SerializedName("flag")
    var flag: Int = 0

    @Expose
    @SerializedName("message")
    var message: String? = null
}
