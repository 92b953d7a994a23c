/*
 * A hero carousel item fragment that adds tablet-specific bottom margins, watch-now button
 * handling and title/tagline binding to H5HeroFragment. newInstance copies the item count and
 * thumbnail strip height from a ListItemConfigHelper into fragment arguments. On tablets the
 * margin helpers read these back so the badge and metadata sit above the thumbnails. setupLayout
 * reads the upcoming flag from the item's custom fields, and bindData uses that flag to choose the
 * watch button's visibility, so the flag stays false if bindData runs before setupLayout.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment

import app.analytics.bridge.ViewClickInstrumentation
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import butterknife.BindView
import com.todtv.tod.R
import app.hero.H5HeroFragment
import axis.log.LogManager
import app.resource.ItemSummaryBinder
import app.ui2.ViewUtils
import app.util2.FragmentArgumentDelegate

class BeinH5Fragment : H5HeroFragment() {
    private val tag: String?
    var itemSummaryListSize: Int? by FragmentArgumentDelegate()
    /**
     * Bottom margin in pixels for the badge and metadata on tablets with several items; when null,
     * the above-thumbnails dimension resource is used instead.
     */
    var thumbnailListViewHeight: Int? by FragmentArgumentDelegate()

    /**
     * Set from the IS_UPCOMING custom property in setupLayout and false until then.
     */
    private var isUpcoming = false

    @JvmField
    @BindView(R.id.btn_watch_now)
    var btnWatchNow: Button? = null

    @JvmField
    @BindView(R.id.img_arrow_down)
    var imgArrowDown: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.h5_carousel_item_bein
    }

    // True on tablets when the hero shows more than one item, so thumbnails sit below it.
    private fun hasMultipleSummaryItems(): Boolean {
        return ViewUtils.isTablet(requireContext()) && itemSummaryListSize != null && itemSummaryListSize!! > 1
    }

    private fun updateImgBadgeBottomMargin() {
        val bottomMargin: Int
        val context = requireContext()

        // For example, a tablet with itemSummaryListSize 3 and thumbnailListViewHeight 240 gets a
        // 240px margin, while a size of 1 gets the plain badge dimension.
        bottomMargin = if (hasMultipleSummaryItems()) {
            thumbnailListViewHeight
                ?: ViewUtils.getDimensionPixelSize2(context, R.dimen.h5_margin_bottom_img_badge_above_thumbnails)
        } else ViewUtils.getDimensionPixelSize2(context, R.dimen.h5_margin_bottom_img_badge)


        (imgBadgeContainer?.layoutParams as? RelativeLayout.LayoutParams)?.setMargins(0, 0, 0, bottomMargin)
    }

    /**
     * Applies the same rule as the badge margin, so the metadata block also clears the thumbnail
     * strip.
     */
    private fun updateMetaDataBottomMargin() {
        val bottomMargin: Int
        val context: Context = requireContext()

        bottomMargin = if (hasMultipleSummaryItems()) {
            thumbnailListViewHeight
                ?: ViewUtils.getDimensionPixelSize2(context, R.dimen.h5_margin_bottom_metadata_above_thumbnails)
        } else ViewUtils.getDimensionPixelSize2(context, R.dimen.h5_margin_bottom_metadata)


        (metaDataContentLayout?.layoutParams as? RelativeLayout.LayoutParams)?.setMargins(
            0,
            0,
            0,
            bottomMargin
        )
    }

    override fun applyRowAlignment() {
        super.applyRowAlignment()
        // Margins change only on tablets; phones keep the alignment the base class applied.
        if (ViewUtils.isTablet(requireContext())) {
            updateMetaDataBottomMargin()
            updateImgBadgeBottomMargin()
        }
    }

    override fun bindData() {
        super.bindData()
        // Because && binds tighter than ||, the button and arrow are hidden for a tablet with
        // multiple items or for any item without a watch path; otherwise an upcoming item hides
        // the button but keeps its space.
        if (ViewUtils.isTablet(requireContext()) && hasMultipleSummaryItems() || itemSummary.watchPath == null) {
            btnWatchNow?.visibility = View.GONE
            imgArrowDown?.visibility = View.GONE
        } else if (this.isUpcoming) btnWatchNow?.visibility = View.INVISIBLE

        itemSummary?.let {
            if (it.tagline.isNullOrBlank()) {
                txtAssetTitle?.text = it.title
            } else {
                txtAssetTitle?.text = it.tagline
                txtTagLine?.text = it.title
            }
            txtBadge?.let { textView -> ItemSummaryBinder.bindSummaryText(textView, it) }
        }

    }

    override fun setupLayout(rootView: View) {
        super.setupLayout(rootView)

        // The flag is read once per layout setup and drives both the click wiring here and the
        // visibility choice in bindData.
        this.isUpcoming = ListUtils.getCustomProperties(itemSummary.customFields)
            .getBooleanPropertyValue(PropertyKey.IS_UPCOMING)

        if (!isUpcoming) {
            btnWatchNow?.setOnClickListener(View.OnClickListener { v ->
                ViewClickInstrumentation.trackClick(v)
                if (pageEntry.itemClickListener != null) {
                    pageEntry.itemClickListener.call(itemSummary)
                } else {
                    LogManager.getDefaultLogger().error(tag, "Action1 itemClickListener is not implemented")
                }
            })
        } else {
            // Upcoming items get no click handling on the root view, and no listener is attached
            // to the watch button.
            rootView.setOnClickListener(null)
        }
    }

    init {
        // Used as the log tag when no item click listener is set.
        this.tag = BeinH5Fragment::class.java.getSimpleName()
    }

    companion object {
        /**
         * Copies the item count and thumbnail height from the helper so the fragment can compute
         * its tablet margins without keeping the helper.
         */
        fun newInstance(listItemConfigHelper: ListItemConfigHelper): BeinH5Fragment {
            val fragment = BeinH5Fragment()
            fragment.itemSummaryListSize = listItemConfigHelper.getItemSummaryListSize()
            fragment.thumbnailListViewHeight = listItemConfigHelper.getThumbnailListViewHeight()
            return fragment
        }
    }

}
