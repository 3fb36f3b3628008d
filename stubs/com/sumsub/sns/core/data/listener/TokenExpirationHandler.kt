// Stand-in for the identity-verification SDK: asked for a new access token when the old one is refused.
package com.sumsub.sns.core.data.listener

interface TokenExpirationHandler {
    /** Called off the main thread; returns the new access token, or null/blank when none could be had. */
    fun onTokenExpired(): String?
}
