package app.injection

/**
 * Singleton navigation state; one shared instance, so match it by type or identity.
 */
object ContinueAction : BaseNavigationState()
