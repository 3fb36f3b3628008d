package product.clicklabs.jugnoo.driver.sumsub.model

/** The side of a document that is photographed. */
enum class DocSubType { FRONT_SIDE, BACK_SIDE }
