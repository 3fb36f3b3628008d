/*
 * Gson model of parallel value and option lists, accepting either the valueslist/options_list keys
 * or the values/options keys.
 */
package product.clicklabs.jugnoo.driver.subscription.models

import com.google.gson.annotations.SerializedName

data class AddressState(
    @SerializedName(value = "valueslist", alternate = ["values"])
    val valueslist: ArrayList<String> = arrayListOf(),
    @SerializedName(value = "options_list", alternate = ["options"])
    val optionsList: ArrayList<String> = arrayListOf()
)
