// Stand-in for the identity-verification SDK: how the SDK's flow ended.
package com.sumsub.sns.core.data.model

sealed class SNSCompletionResult {
    object SuccessTermination : SNSCompletionResult() {
        override fun toString(): String = "SuccessTermination"
    }

    class AbnormalTermination(val exception: Throwable?) : SNSCompletionResult()
}
