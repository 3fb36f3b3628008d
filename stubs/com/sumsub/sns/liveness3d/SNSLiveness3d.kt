// Stand-in for the identity-verification SDK: the 3D liveness module.
package com.sumsub.sns.liveness3d

import com.sumsub.sns.core.SNSModule

class SNSLiveness3d : SNSModule("Liveness3d")
