package product.clicklabs.jugnoo.driver.sumsub.model

/**
 * The applicant to create: required documents, the app's user id and the info block.
 */
data class ApplicantRequest(
    val docSets: DocSets,
    val externalUserId: String?,
    val info: InfoAttribute
)
