/*
 * Wires a row's action button so each tap is recorded through trackClick and then passes the bound
 * PlaceholderItem to the listener.
 */
package app.injection

import android.view.View
import android.widget.Button
import app.analytics.bridge.trackClick
import com.todtv.tod.R.id as ResourceIds

class ButtonHolder(val containerView: View) : BaseViewHolder<PlaceholderItem>(containerView) {
  fun bind(item: PlaceholderItem, listener: (PlaceholderItem) -> Unit) {
    containerView.findViewById<Button>(ResourceIds.actionButton)!!.setOnClickListener {
      it.trackClick()
      listener(item)
    }
  }
}
