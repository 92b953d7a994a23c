/*
 * Shows the header of an item detail page: an animated title and an optional badge image read from
 * the item's attributes. onViewCreated binds the views. Each bindData records an
 * item-detail-viewed event and then fills the title and the badge.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import axis.android.sdk.client.ui.widget.BeinImageContainer
import axis.android.sdk.client.util.image.ImageType
import app.ui2.ViewUtils
import app.detail2.ItemDetailPresenter
import analytics.events2.ItemEvent
import butterknife.BindView
import butterknife.ButterKnife
import com.todtv.tod.R
import pageentry.base.BaseViewHolder

class DH2BeinViewHolder(
    itemView: View,
    fragment: Fragment,
    dhHeroViewModel: ItemDetailPresenter,
    viewType: Int
) : BaseViewHolder<ItemDetailPresenter>(itemView, fragment, viewType, dhHeroViewModel) {

    @JvmField
    @BindView(R.id.img_badge)
    var imgBadge: BeinImageContainer? = null

    @JvmField
    @BindView(R.id.txt_item_detail_header_title)
    var txtTitle: TextView? = null

    private fun setupBadge() {
        // The as String? cast throws if the badge attribute holds a non-string value; a missing
        // key gives null.
        val badgeUrl = item.attributes["badge"] as String?
        imgBadge?.let {
            // With no badge URL the badge is hidden; otherwise it is scaled to fit, shown without
            // the gradient overlay, and loaded from the same attributes map at the
            // dh2_bein_image_badge_width size.
            if (badgeUrl.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                it.hideGradientView()
                it.loadImage(
                    item.attributes,
                    ImageType.fromString("badge"),
                    it.resources.getDimensionPixelSize(R.dimen.dh2_bein_image_badge_width)
                )
            }
        }
    }

    private fun setupTitle() {
        txtTitle?.let {
            ViewUtils.setAnimatedText(it, item.title2, true)
        }
    }

    override fun bindData() {
        // Runs on every bind, so each rebind records another viewed event.
        item.trackEvent(ItemEvent.ItemAction.ITEM_DETAIL_VIEWED)
        setupTitle()
        setupBadge()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        ButterKnife.bind(this, itemView)
    }

    override fun releaseResources() {
        // Nothing to recycle
    }
}
