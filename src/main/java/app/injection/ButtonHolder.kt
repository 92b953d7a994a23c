package app.injection

import android.view.View
import android.widget.Button
import app.analytics.bridge.trackClick
import app.config.ResourceIds

class ButtonHolder(override val containerView: View) : BaseViewHolder<PlaceholderItem>(containerView) {
  override fun bind(item: PlaceholderItem, listener: (PlaceholderItem) -> Unit) {
    // The !! throws if the layout has no action button. The click is tracked before the listener
    // runs.
    containerView.findViewById<Button>(ResourceIds.actionButton)!!.setOnClickListener {
      it.trackClick()
      listener(item)
    }
  }
}
