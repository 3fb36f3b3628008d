/*
 * Runs TokenRefreshLambda against an ApiService built from a ServiceLocator's client, session,
 * Gson and updateToken callback. Between runs it swaps the global
 * SNSMobileSDK.tokenExpirationHandler. It then checks the session's token, ApiService.token, and
 * whether ApiService.client was replaced.
 */
package sdk.liveness.face.repository.token

import com.sumsub.sns.core.SNSMobileSDK
import com.sumsub.sns.core.ServiceLocator
import com.sumsub.sns.core.data.listener.TokenExpirationHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import product.clicklabs.jugnoo.driver.Data

/** The liveness repository's token refresh: only a valid new token reaches the session and restarts the service. */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshLambdaTest {

    @After
    fun tearDown() {
        // The handler lives on the SNSMobileSDK object, so it is cleared after each test to keep
        // one test's handler from answering in another.
        SNSMobileSDK.tokenExpirationHandler = null
    }

    private fun handlerAnswering(token: String?) = object : TokenExpirationHandler {
        override fun onTokenExpired(): String? = token
    }

    @Test
    fun validNewTokenReachesTheSessionAndRestartsTheServiceNoneOrInvalidChangesNothing() {
        val serviceLocator = ServiceLocator(RuntimeEnvironment.getApplication(), Data.VERIFICATION_URL, "sdk-old")
        val apiService = ApiService(serviceLocator.okHttpClient, serviceLocator.session, serviceLocator.gson,
            serviceLocator::updateToken)
        val oldClient = apiService.client

        // Three answers that must change nothing: no handler at all, an empty token, and
        // "expired", a non-empty string that is not a valid token.
        SNSMobileSDK.tokenExpirationHandler = null
        runBlocking { TokenRefreshLambda(apiService)() }
        SNSMobileSDK.tokenExpirationHandler = handlerAnswering("")
        runBlocking { TokenRefreshLambda(apiService)() }
        SNSMobileSDK.tokenExpirationHandler = handlerAnswering("expired")
        runBlocking { TokenRefreshLambda(apiService)() }
        assertEquals("sdk-old", serviceLocator.session.accessToken)
        assertEquals("sdk-old", apiService.token)
        // The same client as before shows the service was not restarted.
        assertEquals(oldClient, apiService.client)

        SNSMobileSDK.tokenExpirationHandler = handlerAnswering("sdk-new-1")
        runBlocking { TokenRefreshLambda(apiService)() }
        assertEquals("sdk-new-1", serviceLocator.session.accessToken)
        assertEquals("sdk-new-1", apiService.token)
        // A restart shows up as a new client instance in place of the old one.
        assertNotSame(oldClient, apiService.client)
    }
}
