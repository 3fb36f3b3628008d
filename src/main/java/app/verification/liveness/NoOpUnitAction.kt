/*
 * Shared do-nothing () -> Unit callback for places that require one.
 */
package app.verification.liveness

object NoOpUnitAction : () -> Unit {
    override fun invoke() {}
}
