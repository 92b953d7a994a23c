/*
 * Immutable state for a partner view, with an optional logo resource and item.
 */
package app.injection

import app.model3.ItemSummary

data class PartnerViewState(val title: String,
                            val desc: String,
                            val logoResId: Int?,
                            val item: ItemSummary?) : BasePartnerViewState() {
}
