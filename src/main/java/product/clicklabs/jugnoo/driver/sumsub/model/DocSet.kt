package product.clicklabs.jugnoo.driver.sumsub.model

/**
 * One document set: its kind, the documents accepted for it and, where sides matter, the sides.
 */
data class DocSet(
    val idDocSetType: DocSetType,
    val types: List<DocType>,
    val subTypes: List<DocSubType> = emptyList()
)
