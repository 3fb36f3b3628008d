// Stand-in for the identity-verification SDK: the status of a liveness step.
package app.verification.domain.model

enum class StepStatus { STARTED, PASSED, FAILED }
