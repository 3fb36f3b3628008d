// Stand-in for the identity-verification SDK: the 3D liveness module.
package com.ixrevan.sns.liveness3d

import com.ixrevan.sns.core.SNSModule

class SNSLiveness3d : SNSModule("Liveness3d")
