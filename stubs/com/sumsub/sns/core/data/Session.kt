// Stand-in for the identity-verification SDK: the SDK's session with the verification API.
package com.sumsub.sns.core.data

class Session(val apiUrl: String, accessToken: String?) {
    /** The access token the SDK's calls carry; replaced when the token is refreshed. */
    @Volatile
    var accessToken: String? = accessToken
}
