package app.injection

/**
 * Sealed, so a when over it can cover every subclass without an else.
 */
sealed class BaseNavigationState
