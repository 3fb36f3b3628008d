package product.clicklabs.jugnoo.driver.sumsub.model

/**
 * Answer of SumSubApis.login: payload is the login token for later Bearer calls.
 */
data class LoginResponse(val payload: String = "")
