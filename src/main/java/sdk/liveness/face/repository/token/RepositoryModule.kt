package sdk.liveness.face.repository.token

/**
 * Marks the liveness repository wiring of a session; it carries no state of its own.
 */
class RepositoryModule
