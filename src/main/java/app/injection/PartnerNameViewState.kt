package app.injection

/**
 * The heading row of the partner list: the list's tagline.
 */
data class PartnerNameViewState(val title: String) : BasePartnerViewState()
