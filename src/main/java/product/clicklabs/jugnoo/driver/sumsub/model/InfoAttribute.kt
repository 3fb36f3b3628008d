package product.clicklabs.jugnoo.driver.sumsub.model

/** The applicant's personal info block; the app sends it empty. */
class InfoAttribute
