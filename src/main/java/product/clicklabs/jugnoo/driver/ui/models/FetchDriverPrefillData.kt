/*
 * Holds driver profile fields that Gson fills from the snake_case JSON keys named in each
 * SerializedName annotation, such as "date_of_birth" into dateOfBirth.
 */
package product.clicklabs.jugnoo.driver.ui.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String that defaults to null, so a key missing from the JSON leaves
 * its property null. Callers must null-check each field; dates and numbers stay unparsed text.
 */
data class FetchDriverPrefillData(
    @SerializedName("driver_id") val driverId: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("user_code") val userCode: String? = null,
    @SerializedName("date_of_birth") val dateOfBirth: String? = null,
    @SerializedName("city_name") val cityName: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("province_state") val provinceState: String? = null,
    @SerializedName("vehicle_type") val vehicleType: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("referred_by") val referredBy: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("ssn") val ssn: String? = null,
    @SerializedName("ein") val ein: String? = null
)
