package app.injection

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * T is contravariant, so a holder for a base state fits where a subtype holder is expected.
 */
abstract class BaseViewHolder<in T : BasePartnerViewState>(itemView: View) : RecyclerView.ViewHolder(itemView)
