package product.clicklabs.jugnoo.driver.retrofit.model;

import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponse;

/**
 * Typed body of the login and purchase calls. Callers parse the raw body themselves, so nothing
 * beyond the common flag and message is mapped.
 */
public class RegisterScreenResponse extends FeedCommonResponse {
}
