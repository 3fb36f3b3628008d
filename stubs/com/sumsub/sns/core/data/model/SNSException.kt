// Stand-in for the identity-verification SDK: the errors the SDK reports to its error handler.
package com.sumsub.sns.core.data.model

sealed class SNSException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    /** The verification API refused a call; [description] says why. */
    class Api(val description: String?) : SNSException(description)

    /** The verification API could not be reached. */
    class Network(cause: Throwable?) : SNSException(cause?.message, cause)

    /** Anything else, e.g. an answer the SDK could not read. */
    class Unknown(cause: Throwable?) : SNSException(cause?.message, cause)
}
