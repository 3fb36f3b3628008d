/*
 * Gson model pairing a values list with an options list, read from valueslist and options_list.
 */
package product.clicklabs.jugnoo.driver.subscription.models

import com.google.gson.annotations.SerializedName

data class Dda(

    @SerializedName("valueslist") val valueslist: ArrayList<String> = arrayListOf(),
    @SerializedName("options_list") val optionsList: ArrayList<String> = arrayListOf()

)
