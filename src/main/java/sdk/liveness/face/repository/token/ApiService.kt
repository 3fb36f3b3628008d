/*
 * Wraps the shared OkHttpClient so that each request carries the session's bearer token. open
 * derives a client with an interceptor that captures the token it is given. restart replaces the
 * token and the client together, so both fields always refer to the same token.
 */
package sdk.liveness.face.repository.token

import com.google.gson.Gson
import com.sumsub.sns.core.data.Session
import okhttp3.OkHttpClient

/**
 * The liveness repository's connection to the verification API. The connection is opened with the
 * session's token at that moment; after a token refresh restart() opens it again with the new one.
 */
class ApiService(
    private val okHttpClient: OkHttpClient,
    private val session: Session,
    private val gson: Gson,
    val tokenListener: (String) -> Unit,
) {
    /** The token the open connection sends. */
    var token: String? = session.accessToken
        private set

    /** The client of the open connection; every request it sends carries [token]. */
    var client: OkHttpClient = open(token)
        private set

    fun restart() {
        // Drops the idle connections opened with the old token before opening again.
        okHttpClient.connectionPool.evictAll()
        token = session.accessToken
        client = open(token)
    }

    /**
     * openedWith is captured by value, so a client built earlier keeps sending its own token even
     * after restart. A null token adds no Authorization header.
     */
    private fun open(openedWith: String?): OkHttpClient =
        okHttpClient.newBuilder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                if (openedWith != null) request.header("Authorization", "Bearer $openedWith")
                chain.proceed(request.build())
            }
            .build()
}
