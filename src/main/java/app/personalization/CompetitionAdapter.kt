/*
 * Shows competitions as tiles the user can select, up to three at a time. Items are appended with
 * addItems, and each bound tile shows the square image, or the title text when that image is
 * missing. Taps flip the item's isSelected flag and add or remove its personalizationTag in
 * selectedCompetitions, a list the caller passes in and shares. Once three tags are held, a full
 * refresh disables every unselected tile, so only selected tiles can still be tapped, and a tap on
 * one of them deselects it.
 */
package app.personalization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.config.ResourceIds
import app.personalization2.SummaryItem
import app.ui2.ViewUtils
import app.ui4.personalizationTag
import app.util2.hide
import app.util2.show
import axis.android.sdk.client.ui.widget.ImageContainer
import axis.android.sdk.client.util.image.ImageType
import com.todtv.tod.R

class CompetitionAdapter(val selectedCompetitions: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val items = mutableListOf<SummaryItem>()

  /**
   * Only appends; no notify call is made here, so new rows appear once the caller refreshes the
   * adapter.
   */
  fun addItems(items: List<SummaryItem>) {
    this.items.addAll(items)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun getItemId(position: Int): Long {
    return items[position].hashCode().toLong()
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    (holder as CompetitionViewHolder).bind(item)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_personalization_competition, parent, false)
    return CompetitionViewHolder(itemView)
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    super.onViewRecycled(holder)
  }

  companion object {}

  private inner class CompetitionViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    /**
     * Image width in pixels for one tile: screen width minus the four margins, split over 3
     * columns on tablets or 2 on phones, minus the item padding on both sides. For example, 1080
     * wide, margins summing to 80 and padding 10 on a phone gives (1000 / 2) - 20 = 480.
     */
    private fun computeImageWidth(): Int {
      val screenWidth = ViewUtils.getScreenWidth(itemView.context)
      val paddingCorrections =
          getDimension(R.dimen.personalization_competition_content_margin_start) +
              getDimension(R.dimen.personalization_competition_content_margin_end) +
              getDimension(R.dimen.personalization_competition_rv_list_margin_start) +
              getDimension(R.dimen.personalization_competition_rv_list_margin_end)
      val columns = if (ViewUtils.isTablet(itemView.context)) 3 else 2
      val paddingAndMargins = ((screenWidth - paddingCorrections) / columns) -
          (getDimension(R.dimen.personalization_competition_rv_list_item_padding) * 2)
      return paddingAndMargins.toInt()
    }

    private fun getDimension(@DimenRes res: Int): Float {
      return ViewUtils.getResDimension(itemView.context, res)
    }

    fun bind(item: SummaryItem) {
      containerView.findViewById<View>(ResourceIds.competitionContainer).background = ContextCompat.getDrawable(
          itemView.context,
          if (ViewUtils.isRtl(itemView.context)) R.drawable.bg_personalization_competition_rtl else R.drawable.bg_personalization_competition_ltr
      )
      // Holders are reused, so the title is hidden first and shown again only when the square
      // image is absent.
      containerView.findViewById<TextView>(ResourceIds.textCompetition).hide()

      containerView.findViewById<ImageContainer>(ResourceIds.competitionImage).loadImage(item.summary?.images, ImageType.fromString("square"), computeImageWidth())
      if (item.summary?.images?.get("square") == null) {
        containerView.findViewById<TextView>(ResourceIds.textCompetition).apply { show() }.text = item.summary?.title
      }

      containerView.findViewById<View>(ResourceIds.competitionContainer).isSelected = item.isSelected
      containerView.findViewById<View>(ResourceIds.competitionContainer).isEnabled = true
      // With three competitions chosen, only tiles that are already selected stay enabled.
      if (selectedCompetitions.size >= 3) {
        containerView.findViewById<View>(ResourceIds.competitionContainer).isEnabled = item.isSelected
      }

      containerView.findViewById<View>(ResourceIds.competitionContainer).setOnClickListener {
        ViewClickInstrumentation.trackClick(it)
        // Below the limit a tap toggles the tile. Reaching three refreshes every row so the others
        // become disabled; otherwise only this row is redrawn. At the limit only a selected tile
        // reacts, and deselecting it refreshes all rows so they are enabled again.
        if (selectedCompetitions.size < 3) {
          item.isSelected = !item.isSelected
          if (item.isSelected) {
            item.summary?.personalizationTag?.let { selectedCompetitions.add(it) }
          } else {
            selectedCompetitions.remove(item.summary?.personalizationTag)
          }
          if (selectedCompetitions.size >= 3) {
            notifyDataSetChanged()
          } else {
            notifyItemChanged(adapterPosition)
          }
        } else if (item.isSelected) {
          item.isSelected = false
          selectedCompetitions.remove(item.summary?.personalizationTag)
          notifyDataSetChanged()
        }
      }
    }
  }
}
