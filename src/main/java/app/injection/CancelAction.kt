package app.injection

/**
 * Singleton navigation state, the counterpart of ContinueAction.
 */
object CancelAction : BaseNavigationState()
