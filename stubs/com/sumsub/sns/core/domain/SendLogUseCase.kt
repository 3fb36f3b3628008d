// Stand-in for the identity-verification SDK: the SDK's log sender (only built here; nothing calls it).
package com.sumsub.sns.core.domain

import com.sumsub.sns.core.ServiceLocator

@Suppress("UNUSED_PARAMETER")
class SendLogUseCase(serviceLocator: ServiceLocator)
