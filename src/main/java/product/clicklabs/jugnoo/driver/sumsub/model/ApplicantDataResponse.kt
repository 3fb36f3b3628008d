package product.clicklabs.jugnoo.driver.sumsub.model

/**
 * Answer of SumSubApis.getApplicantIdFromJugnoo. Each field is "" when the server has none.
 */
data class ApplicantDataResponse(
    val id: String = "",
    val flowName: String = "",
    val externalUserId: String = ""
)
