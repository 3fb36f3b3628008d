// Stand-in for the identity-verification SDK: the steps of a liveness session.
package app.verification.domain.model

enum class StepKey { FACE_DETECTION, LIVENESS, UPLOAD }
