/*
 * Response wrapper holding a flag and an optional Data payload.
 */
package product.clicklabs.jugnoo.driver.subscription.models

data class AdditionalFieldsResponse(
    val flag : Int? = null,
    val data : Data? = null
)
