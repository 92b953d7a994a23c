/*
 * View holder that adds a badge, a play icon, extra-detail text and title placement to list-item
 * summary binding, each chosen by the page-entry template. onCreate binds the views and picks the
 * title container, falling back to the title text view when no container is bound. It then places
 * the title through setupViews and applies aspect sizing. A full bind (empty payloads) fills the
 * extra details, badge and play icon, and hides the title for competition search rows. A partial
 * bind reads only the first payload Bundle: a live-state change rebinds the badge and icon, and a
 * title change rebinds the title.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListItemRowElement
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.ui.pageentry.PropertyValue
import butterknife.BindView
import butterknife.ButterKnife
import com.todtv.tod.R
import app.dialog.formatDayMonth
import app.dialog.formatWithPattern
import axis.log.LogManager
import app.model3.ItemSummary
import org.joda.time.DateTime
import app.pageentry.RowType
import app.resource.ExtraDetailsBinder
import app.resource.ItemSummaryBinder
import app.util2.addRelativeRule
import app.util2.hide
import app.util2.show

class BeinListItemSummaryViewHolder(view: View, private val listItemConfigHelper: ListItemConfigHelper) :
        ListItemSummaryViewHolder(view, listItemConfigHelper) {

    @JvmField
    @BindView(R.id.title_container)
    var container: View? = null

    @JvmField
    @BindView(R.id.txt_badge)
    var txtBadge: TextView? = null

    @JvmField
    @BindView(R.id.txt_extra_details)
    var txtExtraDetails: TextView? = null

    @JvmField
    @BindView(R.id.img_play)
    var playIcon: View? = null
    /**
     * Set in onCreate to the title container if one is bound, otherwise to the title text view.
     * Every applyTitle helper acts on this view and skips it when it is null.
     */
    private var containerView: View? = null

    /**
     * Decides the last argument to ItemSummaryBinder.bindSummary; T_2, BEIN_T2, SEARCH_NEWS and
     * SEARCH_MATCHES pass true.
     */
    private fun isBadgeTemplate(listItemConfigHelper: ListItemConfigHelper): Boolean =
        when (RowType.fromString(listItemConfigHelper.pageEntryTemplate)) {
            RowType.T_2,
            RowType.BEIN_T2,
            RowType.SEARCH_NEWS,
            RowType.SEARCH_MATCHES ->
                true
            else -> false
        }

    /**
     * BEINTB_2 and BEINTB_4 never show the icon. Other templates show it when the item's custom
     * properties mark it live, and SEARCH_NEWS shows it in every case.
     */
    private fun shouldShowPlayIcon(itemSummary: ItemSummary, listItemConfigHelper: ListItemConfigHelper): Boolean {

        return if (listItemConfigHelper.pageEntryTemplate == RowType.BEINTB_2.getTemplateValue()
            || listItemConfigHelper.pageEntryTemplate == RowType.BEINTB_4.getTemplateValue()
        ) {
            false
        } else {
            ItemSummaryBinder.isLive(ListUtils.getCustomProperties(itemSummary.customFields))
                    || listItemConfigHelper.pageEntryTemplate == RowType.SEARCH_NEWS.getTemplateValue()
        }


    }

    private fun applyTitleBelow() {
        // Anchors the title under the image container and fixes the title text to the configured
        // line count.
        if (containerView != null) (containerView as View).addRelativeRule(RelativeLayout.BELOW, R.id.img_container)
        txtAssetTitle?.setLines(listItemConfigHelper.linesCount)
    }

    private fun applyTitleNone() {
        if (containerView != null) (containerView as View).hide()
        // Records the hidden state in the inherited flag, as well as hiding the view.
        titleHidden = true
    }

    private fun applyTitleOverlay() {
        if (containerView != null) {
            (containerView as View).addRelativeRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_container)
            (containerView as View).setBackgroundResource(R.drawable.bg_view_list_item_title_bein)
        }
        val res = itemView.context.resources
        val start = res.getDimension(R.dimen.padding_start_txt_list_item_title).toInt()
        val top = res.getDimension(R.dimen.padding_top_txt_list_item_title).toInt()
        val end = res.getDimension(R.dimen.padding_txt_list_item_title).toInt()
        // The bottom padding switches to a separate dimension when the holder has a progress bar.
        val bottom = res.getDimension(
            if (pbProgress != null)
                R.dimen.padding_bottom_txt_user_list_item_title
            else
                R.dimen.padding_txt_list_item_title
        ).toInt()
        containerView?.setPaddingRelative(start, top, end, bottom)
    }

    private fun bindBadge(itemSummary: ItemSummary) {
        ItemSummaryBinder.bindSummary(
                txtBadge,
                itemSummary,
                listItemConfigHelper,
                isBadgeTemplate(listItemConfigHelper)
        )
    }

    /**
     * Set the date and competition details.
     */
    private fun bindDetailsDate() {
        val itemSummary: ItemSummary? = rowElement?.itemSummary
        val customProperties = ListUtils.getCustomProperties(itemSummary?.customFields)

        // A missing or blank date is passed on unchanged.
        var formatterDate = customProperties.getStringPropertyValue(PropertyKey.DATE)
        if (formatterDate != null && !formatterDate.isBlank()) {
            // The Joda DateTime(Object) constructor parses the string as ISO and throws if it
            // cannot.
            val dateTime = DateTime(formatterDate)
            val date = dateTime.toDate()

            // If formatting with the configured pattern yields null, the raw date string is
            // formatted as day and month instead.
            formatterDate = date.formatWithPattern(listItemConfigHelper.dateFormat)
                ?: formatterDate.formatDayMonth()
        }

        ExtraDetailsBinder.bindJoinedDetails(txtExtraDetails,
                rowElement,
                customProperties.getStringPropertyValue(PropertyKey.COMPETITION),
                formatterDate)
    }

    /**
     * Branches are checked in order. BEIN_T1 and BEIN_T2 use bindExtraDetails only when the row
     * properties have extra details; otherwise they fall through to bindCustomDetails in the last
     * branch.
     */
    private fun bindExtraDetails(rowElement: ListItemRowElement?) {
        if (isExtraDetailsEnabled
            && (listItemConfigHelper.pageEntryTemplate == RowType.BEIN_T1.getTemplateValue()
                || listItemConfigHelper.pageEntryTemplate == RowType.BEIN_T2.getTemplateValue())) {

            ExtraDetailsBinder.bindExtraDetails(txtExtraDetails,
                    listItemConfigHelper,
                    rowElement)

        } else if (listItemConfigHelper.pageEntryTemplate == RowType.SEARCH_NEWS.getTemplateValue()) {
            ExtraDetailsBinder.bindCompetitionDate(txtExtraDetails,
                    listItemConfigHelper,
                    rowElement)

        } else if (listItemConfigHelper.pageEntryTemplate == RowType.SEARCH_MATCHES.getTemplateValue()) {
            ExtraDetailsBinder.bindCompetitionStage(txtExtraDetails,
                    rowElement)
        } else if (listItemConfigHelper.pageEntryTemplate == RowType.BEINTB_4.getTemplateValue()
                || listItemConfigHelper.pageEntryTemplate == RowType.BEINTB_2.getTemplateValue()) {
            bindDetailsDate()
        } else {

            ExtraDetailsBinder.bindCustomDetails(txtExtraDetails,
                    rowElement,
                    listItemConfigHelper.rowProperties)
        }
    }

    /**
     * Recomputed on each read from the current row properties.
     */
    private val isExtraDetailsEnabled: Boolean
        get() = ExtraDetailsBinder.hasExtraDetails(listItemConfigHelper.rowProperties)

    private fun bindPlayIcon(itemSummary: ItemSummary, listItemConfigHelper: ListItemConfigHelper) {

        val playIcon = this.playIcon
        if (playIcon != null) {
            if (shouldShowPlayIcon(itemSummary, listItemConfigHelper)) {
                playIcon.show()

                val lp = playIcon.layoutParams

                val params = lp as? ViewGroup.MarginLayoutParams

                // When the layout params are not margin params, the icon is still shown but keeps
                // its current size and margin.
                if (params != null) {

                    val dimenId = when (RowType.fromString(listItemConfigHelper.pageEntryTemplate)) {
                        RowType.BEIN_T2 -> R.dimen.t2_img_play_size
                        else -> R.dimen.h5_img_play_size
                    }

                    val iconSize = itemView.resources.getDimensionPixelSize(dimenId)

                    with(params) {
                        width = iconSize
                        height = iconSize

                        // Centres the icon horizontally within the item. For example, an item
                        // width of 300 and an icon of 48 gives a start margin of 150 - 24 = 126.
                        marginStart =
                                (this@BeinListItemSummaryViewHolder.listItemConfigHelper.calculatedItemWidth / 2 - (iconSize / 2)
                                        )
                    }
                }

                playIcon.layoutParams = params

            } else {
                playIcon.hide()
            }
        }

    }

    private fun applyCompetitionTitle(listItemConfigHelper: ListItemConfigHelper) {
        // On every full bind, SEARCH_COMPETITIONS rows hide the title.
        if (listItemConfigHelper.pageEntryTemplate == RowType.SEARCH_COMPETITIONS.getTemplateValue()) {
            applyTitleNone()
        }
    }

    override fun bind(rowElement: ListItemRowElement?, payloads: MutableList<Any>) {
        super.bind(rowElement, payloads)

        // Only a bind with no payloads rebinds these parts. Extra details are bound even when
        // rowElement or its summary is null; the remaining steps stop there.
        if (payloads.isEmpty()) {
            bindExtraDetails(rowElement)
            val itemSummary = rowElement?.itemSummary ?: return
            bindBadge(itemSummary)
            bindPlayIcon(itemSummary, listItemConfigHelper)
            applyCompetitionTitle(listItemConfigHelper)
        }

    }

    override fun onCreate() {
        ButterKnife.bind(this, itemView)
        setImageContainer(imgContainer)
        // Prefers the bound title container and falls back to the title text view.
        containerView = if (container != null) container else txtAssetTitle
        // Title placement has to run after containerView is assigned; before that, each applyTitle
        // helper would skip the container.
        setupViews()
        applyAspectSizing()
    }

    override fun onPartialBind(payloads: MutableList<Any>) {
        super.onPartialBind(payloads)

        val itemSummary = rowElement?.itemSummary ?: return

        // Expects at least one payload with a Bundle first; only this first payload's keys are
        // read.
        val payloadBundle = payloads[0] as Bundle

        // Keys other than IS_LIVE and TITLE are ignored.
        for (key in payloadBundle.keySet()) {
            if (key == PropertyKey.IS_LIVE.propertyKey) {
                bindBadge(itemSummary)
                bindPlayIcon(itemSummary, listItemConfigHelper)

            } else if (key == PropertyKey.TITLE.propertyKey) {
                bindTitle()
            }

        }
    }

    override fun setupViews() {
        // With no row properties, or with no title-position property (which defaults to BELOW),
        // the title goes below the image. An unrecognised value is logged and leaves the title
        // layout as it is.
        if (listItemConfigHelper.rowProperties != null) {
            val value = listItemConfigHelper.rowProperties.getCustomPropertyValue(
                    PropertyKey.ASSET_TITLE_POSITION, PropertyValue.BELOW
            )
            when (value) {
                PropertyValue.NONE -> applyTitleNone()
                PropertyValue.OVERLAY -> applyTitleOverlay()
                PropertyValue.BELOW -> applyTitleBelow()
                else -> LogManager.getDefaultLogger().error("Unrecognised page entry property : $value")
            }
        } else {
            applyTitleBelow()
        }
    }
}
