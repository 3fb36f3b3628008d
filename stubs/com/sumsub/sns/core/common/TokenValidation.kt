// Stand-in for the identity-verification SDK: the SDK's check of an access token's form.
package com.sumsub.sns.core.common

private val SDK_TOKEN = Regex("sdk-[0-9A-Za-z-]+")

/** A token is valid when it has the form of the verification API's SDK tokens: "sdk-" and an id. */
fun String.isValidToken(): Boolean = SDK_TOKEN.matches(this)
