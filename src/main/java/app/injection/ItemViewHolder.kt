/*
 * A view holder for BasePartnerViewState rows that adds nothing to BaseViewHolder.
 */
package app.injection

import android.view.View

internal class ItemViewHolder constructor(
    itemView: View
) : BaseViewHolder<BasePartnerViewState>(itemView)
