/*
 * Shows a row for an item that is not currently airing. Only the logo varies per item; everything
 * else is set once when the holder is created. bind stores the model for the click handler and
 * passes its summary to ItemLogoBinder.
 */
package app.epg.list

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.util2.hide
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.ui.widget.ImageContainer
import axis.android.sdk.client.util.PageUiUtils
import axis.android.sdk.client.util.image.ImageType
import com.todtv.tod.R

internal class UnavailableItemViewHolder(
    view: View,
    private val configHelper: ListItemConfigHelper,
    private val clickListener: (LinearUiModel) -> Unit
) : RecyclerView.ViewHolder(view),
    View.OnClickListener {

    /**
     * Set by bind, so bind must run before any click reaches onClick, which reads it.
     */
    private lateinit var linearUiModel: LinearUiModel
    private val logoBinder = ItemLogoBinder(view, configHelper)

    init {
        setupViews()
    }

    fun bind(linearUiModel: LinearUiModel) {
        this.linearUiModel = linearUiModel
        bindLogo(linearUiModel)
    }

    private fun bindLogo(model: LinearUiModel) {
        logoBinder.bind(model.itemSummary)
    }

    /**
     * Hides the play, progress and text views, shows a fixed not-airing label, and sizes the image
     * container to the calculated item width with a tile aspect height; bind redoes none of this.
     */
    private fun setupViews() {
        itemView.findViewById<View>(R.id.imgGradient).hide()
        itemView.findViewById<ImageView>(R.id.playSchedule).hide()
        itemView.findViewById<ProgressBar>(R.id.pbWatchProgress).hide()
        itemView.findViewById<TextView>(R.id.txtTitle).hide()
        itemView.findViewById<TextView>(R.id.txtEpisodeDescription).hide()
        itemView.findViewById<TextView>(R.id.txtDuration).text = itemView.context.getString(R.string.txt_currently_not_airing)
        itemView.findViewById<ImageContainer>(R.id.imageContainer).layoutParams.width = configHelper.calculatedItemWidth
        itemView.findViewById<ImageContainer>(R.id.imageContainer).layoutParams.height =
            PageUiUtils.getAspectHeight(ImageType.fromString("tile"), configHelper.calculatedItemWidth)
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        // The click is tracked first; the callback fires only while the holder still has an
        // adapter position.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            clickListener.invoke(linearUiModel)
        }
    }
}
