package product.clicklabs.jugnoo.driver.stripe

/**
 * Marks the host activity of the saved-cards screen; StripeViewCardFragment keeps it when it
 * attaches to such a host.
 */
interface StripeCardsStateListener
