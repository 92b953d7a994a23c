/*
 * Renders an editorial hero row with an optional tag line, a hero image sized to the screen width
 * under a gradient, and a sign-in link that sends the host fragment back. Layout rules for
 * alignment and margins are applied once in onViewCreated, while bindData refreshes content on
 * every bind. setItem replaces the entry's position and padding with dimension resources, and
 * applyMargins later uses that padding as the horizontal margin.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder

import app.analytics.bridge.ViewClickInstrumentation
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import axis.android.sdk.app.templates.page.promo.BeinSubscribePromoFragment
import axis.android.sdk.client.ui.pageentry.PropertyValue
import axis.android.sdk.client.ui.widget.BeinImageContainer
import axis.android.sdk.client.util.PageUiUtils
import pageentry.base.BaseViewHolder
import butterknife.BindView
import com.todtv.tod.R
import app.pageentry2.CaptionLinkEntry
import app.ui2.ViewUtils

class BeinPEd1ViewHolder(itemView: View, fragment: Fragment, ed1ViewModel: CaptionLinkEntry, position: Int) : BaseViewHolder<CaptionLinkEntry>(itemView, fragment, position, ed1ViewModel) {

    companion object

    @BindView(R.id.txt_row_custom_tag_line)
    lateinit var txtRowTagLine: TextView

    @BindView(R.id.img_bein_image_container)
    lateinit var imgHeroView: BeinImageContainer

    @BindView(R.id.txt_sign_in)
    lateinit var txtSignIn: TextView

    override fun onViewCreated() {
        super.onViewCreated()
        // Runs once per created view, so alignment or width changes in a later item are not
        // applied again.
        applyLayoutRules()
    }

    override fun bindData() {
        item.updateLayout()
        ViewUtils.setTextOrHide(txtRowTagLine, item.tagLine)
        // With no images the whole image container is hidden, so no gradient is shown either.
        if (item.images.isNotEmpty()) {
            imgHeroView.visibility = View.VISIBLE
            imgHeroView.loadImage(item.images, item.imageType, ViewUtils.getScreenWidth(imgHeroView.context))
            imgHeroView.setGradientView(R.drawable.bg_promo_hero_gradient)
            imgHeroView.showGradientView()
        } else {
            imgHeroView.visibility = View.GONE
        }
        // The listener is replaced on every bind; the cast requires the host fragment to be a
        // BeinSubscribePromoFragment.
        txtSignIn.setOnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            (fragment as BeinSubscribePromoFragment).goBack()
        }
    }
    private fun applyLayoutRules() {

        PageUiUtils.setFrameLayoutRules(item.horizontalAlignment, imgHeroView)

        // Values other than the three listed fall back to applyMargins, the same as
        // WIDTH_PERCENTAGE.
        when (item.imageWidthValue) {
            PropertyValue.WIDTH_PERCENTAGE -> applyMargins()
            PropertyValue.FULL_WIDTH -> applyFullWidth()
            PropertyValue.CONTENT_WIDTH -> applyContentWidth()
            else -> applyMargins()
        }
    }

    private fun applyContentWidth() {

    }

    private fun applyFullWidth() {

    }
    /**
     * Example with padding 16: LEFT and width 80 sets only marginStart to 16; LEFT and width 100
     * sets 16 on both sides. CENTER changes the margins only at width 100, and any other alignment
     * leaves them as they are.
     */
    private fun applyMargins() {
        val xAlign = item.horizontalAlignment
        val width = item.widthPercentage.toInt()
        val hMargin = item.padding
        // This cast requires the image view's parent to give it RelativeLayout parameters.
        val p = imgHeroView.layoutParams as RelativeLayout.LayoutParams
        when (xAlign) {
            PropertyValue.LEFT -> {
                if (width != 100) {
                    p.marginStart = hMargin
                } else {
                    p.setMargins(hMargin, 0, hMargin, 0)
                }
            }
            PropertyValue.RIGHT -> {
                if (width != 100) {
                    p.marginEnd= hMargin
                } else {
                    p.setMargins(hMargin, 0, hMargin, 0)
                }
            }
            PropertyValue.CENTER -> {
                if (width == 100) {
                    p.setMargins(hMargin, 0, hMargin, 0)
                }
            }
            else -> {}
        }
    }
    /**
     * Both values come from dimension resources, truncated to Int, and overwrite what the entry
     * held before.
     */
    override fun setItem(ed1ViewModel: CaptionLinkEntry?) {
        super.setItem(ed1ViewModel)
        ed1ViewModel?.run {
            position = ViewUtils.getResDimension(itemView.context, R.dimen.padding_default_row_entry).toInt()
            padding = ViewUtils.getResDimension(itemView.context, R.dimen.margin_grid_offset).toInt()
        }
    }


    override fun releaseResources() {
    }
}
