package product.clicklabs.jugnoo.driver.datastructure

import java.io.Serializable

/**
 * A place found by the place search: its address text and coordinates.
 */
class SearchResultNew(
    var address: String,
    val latitude: Double,
    val longitude: Double
) : Serializable
