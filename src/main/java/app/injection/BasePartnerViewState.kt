package app.injection

/**
 * Sealed, so the adapter's view type when needs no else branch.
 */
sealed class BasePartnerViewState
