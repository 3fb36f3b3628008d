package product.clicklabs.jugnoo.driver.sumsub.model

/** A group of documents an applicant provides. */
enum class DocSetType { IDENTITY, SELFIE, PROOF_OF_RESIDENCE }
