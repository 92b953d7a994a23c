/*
 * Fills a small label TextView for an item summary from its badge and its custom properties, such
 * as upcoming and live flags and an upcoming date. The three public binders share the same private
 * styling helpers but use different precedence. bindSummary can show an upcoming date,
 * bindSummaryText prefers the badge over live, and bindLiveLabel shows only the live label. Each
 * binder sets the text first and then hides the view when the text is empty and shows it
 * otherwise. A null view is ignored.
 */
package app.resource

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.formatWithPattern
import app.model3.ItemSummary
import app.util2.emptyText
import app.util2.hide
import app.util2.show
import com.todtv.tod.R
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PageEntryProperties
import axis.android.sdk.client.ui.pageentry.PropertyKey
import org.joda.time.DateTime

object ItemSummaryBinder {

    private fun applyUpcomingStyle(context: Context, view: TextView) {
        view.setBackgroundResource(R.drawable.drawable_off)
        view.setTextColor(ContextCompat.getColor(context, R.color.upcoming_text))
    }

    private fun applyDefaultStyle(context: Context, view: TextView) {
        view.setBackgroundResource(R.drawable.drawable_on)
        view.setTextColor(ContextCompat.getColor(context, R.color.badge_text))
    }

    /**
     * The result is non-empty only when IS_UPCOMING is true and DATE is present. DATE is parsed as
     * an ISO date-time by Joda and rendered as the date pattern, then the separator, then the time
     * pattern from the helper.
     */
    private fun upcomingDateText(
        properties: PageEntryProperties?,
        helper: ListItemConfigHelper,
        separator: String
    ) = if (properties != null) {
        if (properties.getBooleanPropertyValue(PropertyKey.IS_UPCOMING)
            && properties.containsKey(PropertyKey.DATE)
        ) {
            val upcomingDate = DateTime
                .parse(properties.getStringPropertyValue(PropertyKey.DATE))
                .toDate()

            with(upcomingDate) {
                formatWithPattern(helper.dateFormat) +
                        separator +
                        formatWithPattern(helper.timeFormat)
            }
        } else {
            String.emptyText()
        }
    } else {
        String.emptyText()
    }

    /**
     * Requires the IS_LIVE key to exist and be true; null properties yield false.
     */
    fun isLive(properties: PageEntryProperties?): Boolean =
        properties?.run {
            containsKey(PropertyKey.IS_LIVE)
                    && getBooleanPropertyValue(PropertyKey.IS_LIVE)
        } ?: false

    fun bindSummary(
        view: TextView?,
        itemSummary: ItemSummary,
        listItemConfigHelper: ListItemConfigHelper,
        showUpcomingIndicator: Boolean
    ) {
        val customProperties =
            ListUtils.getCustomProperties(itemSummary.customFields)

        view?.let {
            val isUpcoming = ListUtils.getCustomProperties(itemSummary.customFields)
                .getBooleanPropertyValue(PropertyKey.IS_UPCOMING)

            // Precedence here is upcoming (only when showUpcomingIndicator is set), then live,
            // then badge. An item flagged both upcoming and live therefore shows the date when the
            // indicator is on and the live label when it is off.
            it.text = when {
                // The upcoming style is applied even when DATE is missing. In that case the text
                // is empty and the view ends up hidden below.
                isUpcoming && showUpcomingIndicator -> {
                    applyUpcomingStyle(it.context, it)

                    upcomingDateText(
                        customProperties,
                        listItemConfigHelper,
                        it.context.getString(R.string.extra_details_dot_divider)
                    )
                }
                isLive(customProperties) -> {
                    applyDefaultStyle(it.context, it)
                    it.context.getString(R.string.live_label)
                }
                !itemSummary.badge.isNullOrEmpty() -> {
                    applyDefaultStyle(it.context, it)
                    itemSummary.badge
                }
                else -> String.emptyText()
            }

            // Visibility is derived from the final text, so any branch that produces an empty
            // string hides the view.
            if (it.text.length == 0) {
                it.hide()
            } else {
                it.show()
            }
        }
    }

    fun bindSummaryText(
        view: TextView?,
        itemSummary: ItemSummary
    ) {
        view?.let {
            // Here the badge takes priority over live, the reverse of bindSummary, and upcoming is
            // never considered.
            it.text = when {
                !itemSummary.badge.isNullOrEmpty() -> {
                    applyDefaultStyle(it.context, it)
                    itemSummary.badge
                }
                isLive(ListUtils.getCustomProperties(itemSummary.customFields)) -> {
                    applyDefaultStyle(it.context, it)
                    it.context.getString(R.string.live_label)
                }
                else -> String.emptyText()
            }

            if (it.text.length == 0) {
                it.hide()
            } else {
                it.show()
            }
        }
    }

    fun bindLiveLabel(
        view: TextView?,
        itemSummary: ItemSummary
    ) {
        view?.let {
            // Only the live flag matters; the badge and upcoming flags are ignored.
            it.text = if (isLive(ListUtils.getCustomProperties(itemSummary.customFields))) {
                applyDefaultStyle(it.context, it)
                it.context.getString(R.string.live_label)
            } else {
                String.emptyText()
            }

            if (it.text.length == 0) {
                it.hide()
            } else {
                it.show()
            }
        }
    }
}
