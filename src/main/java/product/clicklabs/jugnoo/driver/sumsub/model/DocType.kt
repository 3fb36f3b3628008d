package product.clicklabs.jugnoo.driver.sumsub.model

/** A document accepted within a DocSet. */
enum class DocType { ID_CARD, PASSPORT, DRIVERS, SELFIE, UTILITY_BILL }
