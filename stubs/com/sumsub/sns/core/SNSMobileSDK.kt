// Stand-in for the identity-verification SDK: builds the SDK and reports the applicant's review status.
package com.sumsub.sns.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.JsonParser
import com.sumsub.sns.core.data.listener.TokenExpirationHandler
import com.sumsub.sns.core.data.model.SNSCompletionResult
import com.sumsub.sns.core.data.model.SNSException
import com.sumsub.sns.core.data.model.SNSSDKState
import java.io.IOException
import okhttp3.Request

object SNSMobileSDK {
    /** The handler of the SDK launched last; the SDK's own screens ask it for a new token. */
    @Volatile
    var tokenExpirationHandler: TokenExpirationHandler? = null

    /** The dependencies of the SDK launched last; the SDK's screens take theirs from here. */
    @Volatile
    var serviceLocator: ServiceLocator? = null

    class Builder(private val activity: Activity, private val apiUrl: String, private val flowName: String) {
        private var accessToken: String? = null
        private var expirationHandler: TokenExpirationHandler? = null
        private var debug = false
        private var modules: List<SNSModule> = emptyList()
        private var onError: ((SNSException) -> Unit)? = null
        private var onStateChanged: ((SNSSDKState, SNSSDKState) -> Unit)? = null
        private var onCompleted: ((SNSCompletionResult, SNSSDKState) -> Unit)? = null

        fun withAccessToken(accessToken: String, onTokenExpiration: TokenExpirationHandler): Builder = apply {
            this.accessToken = accessToken
            this.expirationHandler = onTokenExpiration
        }

        fun withDebug(debug: Boolean): Builder = apply { this.debug = debug }

        fun withModules(modules: List<SNSModule>): Builder = apply { this.modules = modules }

        fun withHandlers(
            onError: ((SNSException) -> Unit)? = null,
            onStateChanged: ((SNSSDKState, SNSSDKState) -> Unit)? = null,
            onCompleted: ((SNSCompletionResult, SNSSDKState) -> Unit)? = null,
        ): Builder = apply {
            this.onError = onError
            this.onStateChanged = onStateChanged
            this.onCompleted = onCompleted
        }

        fun build(): SDK = SDK(
            ServiceLocator(activity.applicationContext, apiUrl, accessToken),
            flowName, expirationHandler, debug, modules, onError, onStateChanged, onCompleted
        )
    }

    class SDK internal constructor(
        private val locator: ServiceLocator,
        private val flowName: String,
        private val expirationHandler: TokenExpirationHandler?,
        private val debug: Boolean,
        private val modules: List<SNSModule>,
        private val onError: ((SNSException) -> Unit)?,
        private val onStateChanged: ((SNSSDKState, SNSSDKState) -> Unit)?,
        private val onCompleted: ((SNSCompletionResult, SNSSDKState) -> Unit)?,
    ) {
        private val mainHandler = Handler(Looper.getMainLooper())

        /** The SDK knows nothing of the applicant before its first answer, so it starts as Initial. */
        @Volatile
        private var state: SNSSDKState = SNSSDKState.Initial

        @Volatile
        private var dismissed = false

        /** Asks the verification API for the applicant's review status on a background thread. */
        fun launch() {
            tokenExpirationHandler = expirationHandler
            serviceLocator = locator
            // Only a background status request is made here. The SDK's launch opens its
            // verification screens, which this stub never shows.
            Thread({ fetchStatus() }, "SNSMobileSDK").start()
        }

        /** Closes the SDK: no more callbacks, then onCompleted with the last state. */
        fun dismiss() {
            if (dismissed) return
            dismissed = true
            val last = state
            mainHandler.post { onCompleted?.invoke(SNSCompletionResult.SuccessTermination, last) }
        }

        private fun fetchStatus() {
            var refreshed = false
            while (!dismissed) {
                val token = locator.session.accessToken
                if (token.isNullOrBlank()) {
                    if (refresh(refreshed)) { refreshed = true; continue }
                    return fail(SNSException.Api("No access token"), unauthorized = true)
                }
                val request = Request.Builder()
                    .url(locator.session.apiUrl + "resources/sdk/status")
                    .header("Authorization", "Bearer $token")
                    .build()
                val (code, body) = try {
                    locator.okHttpClient.newCall(request).execute().use { it.code to it.body?.string().orEmpty() }
                } catch (e: IOException) {
                    return fail(SNSException.Network(e), unauthorized = false)
                }
                if (debug) Log.d("SNSMobileSDK", "$flowName ${modules.map { it.name }}: GET ${request.url} -> $code $body")
                when (code) {
                    200 -> {
                        val newState = stateOf(body) ?: return fail(
                            SNSException.Unknown(IllegalStateException("Unreadable review status: $body")), unauthorized = false
                        )
                        return deliver(null, newState)
                    }
                    401 -> {
                        if (refresh(refreshed)) { refreshed = true; continue }
                        return fail(SNSException.Api("Unauthorized: the access token was refused"), unauthorized = true)
                    }
                    else -> return fail(SNSException.Api("HTTP $code: $body"), unauthorized = false)
                }
            }
        }

        private fun stateOf(body: String): SNSSDKState? = when (
            try {
                JsonParser.parseString(body).asJsonObject.get("reviewStatus")?.asString
            } catch (e: RuntimeException) {
                null
            }
        ) {
            "Initial" -> SNSSDKState.Initial
            "Incomplete" -> SNSSDKState.Incomplete
            "Pending" -> SNSSDKState.Pending
            "Approved" -> SNSSDKState.Approved
            "FinallyRejected" -> SNSSDKState.FinallyRejected
            "TemporarilyDeclined" -> SNSSDKState.TemporarilyDeclined
            else -> null
        }

        /** Asks the expiration handler for a new token once; true when one was asked for. */
        private fun refresh(alreadyRefreshed: Boolean): Boolean {
            if (alreadyRefreshed || expirationHandler == null) return false
            val newToken = try {
                expirationHandler.onTokenExpired()
            } catch (e: Exception) {
                null
            }
            locator.session.accessToken = newToken
            return true
        }

        private fun fail(exception: SNSException, unauthorized: Boolean) {
            deliver(
                exception,
                if (unauthorized) SNSSDKState.Failed.Unauthorized(exception) else SNSSDKState.Failed.Unknown(exception)
            )
        }

        private fun deliver(error: SNSException?, newState: SNSSDKState) {
            mainHandler.post {
                if (dismissed) return@post
                val previous = state
                state = newState
                error?.let { onError?.invoke(it) }
                onStateChanged?.invoke(newState, previous)
            }
        }
    }
}
