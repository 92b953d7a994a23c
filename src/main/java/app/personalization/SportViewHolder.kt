/*
 * Binds one selectable sport or genre chip and keeps each kind to three selections. SportItem
 * entries count against selectedHeaders and GenreItem entries against selectedSports, both read
 * from the adapter passed into bind. When a kind is full, its unselected chips are disabled and a
 * tap can only deselect.
 */
package app.personalization

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.config.ResourceIds
import app.personalization2.GenreItem
import app.personalization2.SportItem
import app.personalization2.SummaryItem
import app.ui2.ViewUtils
import app.util2.setSelectedTextStyle
import com.todtv.tod.R

class SportViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

  /**
   * At the limit a tap can only deselect. Otherwise it toggles the item. If that brings either
   * count to exactly three, all rows are refreshed so the rest are disabled; otherwise only this
   * row is redrawn.
   */
  private val toggleListener: (SportAdapter, SummaryItem) -> Unit = { adapter, item ->
    if ((item is GenreItem && adapter.selectedSports.size >= 3) ||
        item is SportItem && adapter.selectedHeaders.size >= 3
    ) {
      if (item.isSelected) {
        item.isSelected = false
        adapter.notifyDataSetChanged()
      }
    } else {
      item.isSelected = !item.isSelected
      if (adapter.selectedHeaders.size == 3 || adapter.selectedSports.size == 3) {
        adapter.notifyDataSetChanged()
      } else {
        adapter.notifyItemChanged(adapterPosition)
      }
    }
  }

  fun bind(item: SummaryItem, adapter: SportAdapter) {
    val tv = containerView.findViewById<TextView>(ResourceIds.sportName)
    tv.background = ContextCompat.getDrawable(itemView.context,
        if (ViewUtils.isRtl(itemView.context)) R.drawable.bg_personalization_sport_rtl else R.drawable.bg_personalization_sport_ltr
    )
    tv.text = item.summary?.title
    tv.isSelected = item.isSelected
    tv.setSelectedTextStyle(R.style.TextStyleSport, R.style.TextStyleSelectedSport)
    // SummaryItem types other than these two are never limited.
    tv.isEnabled = when (item) {
      is SportItem -> {
        if (adapter.selectedHeaders.size == 3) {
          item.isSelected
        } else {
          true
        }
      }
      is GenreItem -> {
        if (adapter.selectedSports.size == 3) {
          item.isSelected
        } else {
          true
        }
      }
      else -> true
    }

    tv.setOnClickListener {
      ViewClickInstrumentation.trackClick(it)
      toggleListener(adapter, item)
    }
  }

  companion object {}
}
