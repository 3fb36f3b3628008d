/*
 * Captures a step key, status and message so that a later suspending emit() sends them as one
 * Triple to the view model's stepEvents.
 */
package app.verification.liveness

import app.verification.domain.model.StepKey
import app.verification.domain.model.StepStatus

class TripleEmitLambda(
    private val viewModel: SessionViewModel,
    private val kind: StepKey,
    private val status: StepStatus,
    private val message: String,
) {
    suspend fun emit() = with(viewModel) {
        stepEvents.emit(Triple(kind, status, message))
    }
}
