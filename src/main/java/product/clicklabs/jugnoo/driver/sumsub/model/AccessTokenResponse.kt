package product.clicklabs.jugnoo.driver.sumsub.model

/**
 * Answer of SumSubApis.getAccessToken: the SDK access token.
 */
data class AccessTokenResponse(val token: String = "")
