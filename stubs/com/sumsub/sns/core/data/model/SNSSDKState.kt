// Stand-in for the identity-verification SDK: the applicant's verification state as the SDK reports it.
package com.sumsub.sns.core.data.model

sealed class SNSSDKState {
    sealed class Failed(val exception: Throwable?) : SNSSDKState() {
        class Unauthorized(exception: Throwable?) : Failed(exception)
        class Unknown(exception: Throwable?) : Failed(exception)
    }

    object Ready : SNSSDKState()
    object Initial : SNSSDKState()
    object Incomplete : SNSSDKState()
    object Pending : SNSSDKState()
    object Approved : SNSSDKState()
    object FinallyRejected : SNSSDKState()
    object TemporarilyDeclined : SNSSDKState()

    override fun toString(): String = javaClass.simpleName
}
