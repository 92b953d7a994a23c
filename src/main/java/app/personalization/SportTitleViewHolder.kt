/*
 * Header row holder that writes a SportTitleItem's title into the sportTitle TextView, looking
 * that view up again on every bind.
 */
package app.personalization

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ResourceIds
import app.personalization2.SportTitleItem

class SportTitleViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

  fun bind(item: SportTitleItem) {
    val tv = containerView.findViewById<TextView>(ResourceIds.sportTitle)
    tv.text = item.title
  }
}
