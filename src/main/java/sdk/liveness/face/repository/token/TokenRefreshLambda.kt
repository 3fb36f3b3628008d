/*
 * Asks the SDK's expiration handler for a fresh token and, only if that token passes validation,
 * passes it to the repository's listener and then restarts the repository.
 */
package sdk.liveness.face.repository.token

import com.sumsub.sns.core.SNSMobileSDK
import com.sumsub.sns.core.common.isValidToken

import timber.log.Timber

class TokenRefreshLambda(private val repository: ApiService) {
    suspend operator fun invoke() {
        var token: String? = null
        try {
            // A failure inside the handler is logged and then treated as if no token came back.
            token = SNSMobileSDK.tokenExpirationHandler?.onTokenExpired()
        } catch (e: Exception) {
            Timber.e(e)
        }

        token?.takeIf(String::isValidToken)?.let {
            Timber.d("Liveness3dFaceRepository.New token is available.")
            repository.tokenListener.invoke(it)
            repository.restart()
        }
    }

}
