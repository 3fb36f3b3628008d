package product.clicklabs.jugnoo.driver.sumsub.model

/** The document sets an applicant must provide. */
data class DocSets(val docSets: List<DocSet>)
