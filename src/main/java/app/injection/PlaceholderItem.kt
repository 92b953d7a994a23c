package app.injection

/**
 * One shared row, appended after the partner cards outside MENA.
 */
object PlaceholderItem : BasePartnerViewState()
