// Stand-in for the identity-verification SDK: the face-proof module.
package com.ixrevan.sns.prooface

import com.ixrevan.sns.core.SNSModule

class SNSProoface : SNSModule("Prooface")
