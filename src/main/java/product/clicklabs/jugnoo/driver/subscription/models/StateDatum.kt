package product.clicklabs.jugnoo.driver.subscription.models

/**
 * One spinner row: the label shown, the value sent, and how the row is drawn (a heading is
 * highlighted, an indicator greyed).
 */
data class StateDatum(
    val name: String,
    val value: String,
    val isCountryHeading: Boolean,
    val isIndicator: Boolean
)
