/*
 * Gson-mapped pair holding a SumSub access token and applicant id, Serializable so it can be
 * passed whole.
 */
package product.clicklabs.jugnoo.driver.retrofit

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SumSubConfig(
    @SerializedName("sumsub_token")
    var mSumSubToken: String,
    @SerializedName("sumsub_applicant_id")
    var mSumSubApplicantID: String
) : Serializable
