// Stand-in for the identity-verification SDK: the face-proof module.
package com.sumsub.sns.prooface

import com.sumsub.sns.core.SNSModule

class SNSProoface : SNSModule("Prooface")
