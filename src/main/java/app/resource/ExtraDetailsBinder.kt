/*
 * Fills list-row TextViews with one line of detail text built from an item's custom fields. Each
 * public bind method parses the custom properties from itemSummary.customFields, optionally
 * formats date or time values, and joins the pieces with the dot divider string resource, either
 * through joinDetails or buildDetailsLine. When the result is empty the view is hidden. Otherwise
 * the view is shown, given the text, and tinted with the item's CUSTOM theme colour when one
 * exists. Row-level PageEntryProperties decide which custom keys are read and which extra-detail
 * slots are toggled on; the object itself keeps no state between calls.
 */
package app.resource

import android.content.Context
import android.widget.TextView
import app.dialog.formatDayMonth
import app.dialog.formatServerDate
import app.dialog.formatWithPattern
import app.dialog.isValidDateTime
import app.model3.ItemSummary
import app.model3.Theme
import app.ui2.ViewUtils
import app.util2.emptyText
import app.util2.hide
import app.util2.show
import axis.android.sdk.client.R
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.content.listentry.ListItemRowElement
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PageEntryProperties
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.util.PageUiUtils
import axis.android.sdk.client.util.ThemeUtils
import org.joda.time.DateTime

object ExtraDetailsBinder {

    private fun getRound(properties: PageEntryProperties): String? {
        return properties.getStringPropertyValue(PropertyKey.ROUND)
    }

    /**
     * Drops null and empty values, wraps each remaining value in the right_to_left_wrapper format
     * when the layout is right-to-left, and joins them with the divider. For example, ("A", null,
     * "B") gives "A", divider, "B", while all-empty input gives an empty string, which the callers
     * use to hide the view.
     */
    private fun joinDetails(context: Context, vararg values: String?): String {
        val rtlFormat = context.resources.getString(com.todtv.tod.R.string.right_to_left_wrapper)
        val separator = context.getString(R.string.extra_details_dot_divider)
        return values.filter { !it.isNullOrEmpty() }.map {
            if (ViewUtils.isRtl(context)) String.format(rtlFormat, it) else it
        }.joinToString(separator)
    }

    /**
     * The custom properties are parsed before the view null check, so a null view still costs one
     * parse. The row properties are passed on so that buildDetailsLine can apply the per-slot
     * toggles.
     */
    fun bindCustomDetails(
        view: TextView?,
        listItem: ListItemRowElement?,
        rowProperties: PageEntryProperties?
    ) {
        val customProperties = ListUtils.getCustomProperties(listItem?.itemSummary?.customFields)
        view ?: return
        val separator = view.context.getString(R.string.extra_details_dot_divider)
        val content = buildDetailsLine(customProperties, separator, rowProperties)
        if (content.isEmpty()) {
            view.hide()
        } else {
            view.show()
            view.text = content
            ThemeUtils.getOtherColor(listItem?.themes ?: emptyList(), Theme.ThemeType.CUSTOM)?.let {
                PageUiUtils.setTextThemeColor(view, it)
            }
        }
    }

    /**
     * Only an empty round hides the view. When the ROUND value is absent (null), the view is left
     * exactly as it was, neither shown nor hidden, so a recycled view may keep its earlier text.
     */
    fun bindRound(view: TextView?, listItem: ListItemRowElement) {
        val customProperties =
            ListUtils.getCustomProperties(listItem.itemSummary?.customFields)
        view?.apply {
            val round: String? = getRound(customProperties)
            round?.let {
                if (it.isEmpty()) {
                    hide()
                } else {
                    text = it
                    ThemeUtils.getOtherColor(listItem.themes ?: emptyList(), Theme.ThemeType.CUSTOM)?.let { color ->
                        PageUiUtils.setTextThemeColor(this, color)
                    }
                    show()
                }
            }
        }
    }

    /**
     * The first text is placed before the second; either may be null or empty and is then skipped
     * by joinDetails.
     */
    fun bindJoinedDetails(
        view: TextView?,
        listItem: ListItemRowElement?,
        firstText: String?,
        secondText: String?
    ) {
        view?.run {
            val finalText: String = joinDetails(context, firstText, secondText)

            if (finalText.isEmpty()) {
                hide()
            } else {
                show()
                text = finalText
                ThemeUtils.getOtherColor(listItem?.themes ?: emptyList(), Theme.ThemeType.CUSTOM)?.let {
                    PageUiUtils.setTextThemeColor(this, it)
                }
            }
        }
    }

    /**
     * The configured key has its first character lowercased before lookup, so "Date" is looked up
     * as "date". A null key, a missing value or an empty value all return String.emptyText().
     */
    private fun getCustomPropertyValue(itemSummary: ItemSummary?, propertyKey: String?): String {
        val customProperties: String? = propertyKey?.let {
            ListUtils.getCustomProperties(itemSummary?.customFields)
                .getStringPropertyValue(it.decapitalize())
        }

        return if (customProperties.isNullOrEmpty()) String.emptyText() else customProperties
    }

    /**
     * Order matters here: it is a pair only when the main key is the date key and the secondary
     * key is the time key, not the reverse.
     */
    private fun isDateTimePair(
        rowPropertyKey: String?,
        secondRowPropertyKey: String?
    ): Boolean {
        return rowPropertyKey == PropertyKey.EXTRA_DETAILS_SECOND_LEVEL_DATE_INFO.toString()
                && secondRowPropertyKey == PropertyKey.EXTRA_DETAILS_SECOND_LEVEL_TIME_INFO.toString()
    }

    /**
     * A toggle that is absent from the row properties counts as enabled, so slots are shown by
     * default.
     */
    private fun isToggleEnabled(
        rowProperties: PageEntryProperties,
        propertyKey: PropertyKey
    ): Boolean {
        return if (rowProperties.containsKey(propertyKey)) rowProperties.getBooleanPropertyValue(propertyKey) else true
    }

    private fun isDateInfoKey(propertyKey: String?): Boolean {
        return propertyKey == PropertyKey.EXTRA_DETAILS_SECOND_LEVEL_DATE_INFO.toString()
    }

    private fun isTimeInfoKey(propertyKey: String?): Boolean {
        return propertyKey == PropertyKey.EXTRA_DETAILS_SECOND_LEVEL_TIME_INFO.toString()
    }

    /**
     * The names are crossed: secondInfo holds the value of the main-info key and firstInfo holds
     * the value of the secondary key. The join passes secondInfo first, so the main value comes
     * first in the text. Each value is formatted as a date or a time according to the key it came
     * from, and only when that value parses as a date-time and the matching format is non-empty.
     */
    fun bindExtraDetails(
        view: TextView?,
        configHelper: axis.android.sdk.client.content.listentry.ListItemConfigHelper,
        listItem: ListItemRowElement?
    ) {
        val rowProperties = configHelper.rowProperties
        val firstRowPropertyKey: String? = rowProperties?.getStringPropertyValue(PropertyKey.EXTRA_DETAILS_MAIN_INFO)
        val secondRowPropertyKey: String? = rowProperties?.getStringPropertyValue(PropertyKey.EXTRA_DETAILS_SECONDARY_INFO)
        var firstInfo: String = String.emptyText()
        var secondInfo: String = getCustomPropertyValue(listItem?.itemSummary, firstRowPropertyKey)

        val dateFormat: String = configHelper.dateFormat.orEmpty()
        val timeFormat: String = configHelper.timeFormat.orEmpty()

        // In the date/time pair, both parts come from the single main-key value: the time format
        // goes into firstInfo and the date format into secondInfo, giving date, divider, time. If
        // either format is empty or the value is not a valid date-time, secondInfo stays raw and
        // firstInfo stays empty.
        if (isDateTimePair(firstRowPropertyKey, secondRowPropertyKey)) {
            if (dateFormat.isNotEmpty() && isValidDateTime(secondInfo) && timeFormat.isNotEmpty()) {
                firstInfo = secondInfo.formatServerDate(timeFormat)
                secondInfo = secondInfo.formatServerDate(dateFormat)
            }
        } else {
            firstInfo = getCustomPropertyValue(listItem?.itemSummary, secondRowPropertyKey)

            if (isDateInfoKey(firstRowPropertyKey)
                && isValidDateTime(secondInfo)
                && dateFormat.isNotEmpty()) {

                secondInfo = secondInfo.formatServerDate(dateFormat)
            } else if (isTimeInfoKey(firstRowPropertyKey)
                && isValidDateTime(secondInfo)
                && timeFormat.isNotEmpty()) {

                secondInfo = secondInfo.formatServerDate(timeFormat)
            }

            if (isDateInfoKey(secondRowPropertyKey)
                && isValidDateTime(firstInfo)
                && dateFormat.isNotEmpty()) {
                firstInfo = firstInfo.formatServerDate(dateFormat)
            } else if (isTimeInfoKey(secondRowPropertyKey)
                && isValidDateTime(firstInfo)
                && timeFormat.isNotEmpty()) {
                firstInfo = firstInfo.formatServerDate(timeFormat)
            } else if (isTimeInfoKey(secondRowPropertyKey) && timeFormat.isNotEmpty()) {
                val fallbackDateInfo = getCustomPropertyValue(
                    listItem?.itemSummary,
                    PropertyKey.EXTRA_DETAILS_SECOND_LEVEL_DATE_INFO.toString()
                )

                if (isValidDateTime(fallbackDateInfo)) {
                    firstInfo = fallbackDateInfo.formatServerDate(timeFormat)
                }
            }
        }

        // Hiding is decided on the two raw strings; joinDetails would also drop either one when it
        // is empty.
        view?.let {
            if (secondInfo.isEmpty() && firstInfo.isEmpty()) {
                it.hide()
            } else {
                it.show()
                val context: Context = it.context
                it.text = joinDetails(context, secondInfo, firstInfo)
                ThemeUtils.getOtherColor(listItem?.themes ?: emptyList(), Theme.ThemeType.CUSTOM)
                    ?.let { color -> PageUiUtils.setTextThemeColor(it, color) }
            }
        }
    }

    /**
     * The competition is shown first and the stage second; a missing value is simply left out of
     * the join.
     */
    fun bindCompetitionStage(view: TextView?, listItem: ListItemRowElement?) {
        view ?: return
        val customProperties = ListUtils.getCustomProperties(listItem?.itemSummary?.customFields)
        val competition = customProperties.getStringPropertyValue(PropertyKey.COMPETITION)
        val stage = customProperties.getStringPropertyValue(PropertyKey.STAGE)
        val finalText = joinDetails(view.context, competition, stage)
        if (finalText.isEmpty()) {
            view.hide()
        } else {
            view.show()
            view.text = finalText
            ThemeUtils.getOtherColor(listItem?.themes ?: emptyList(), Theme.ThemeType.CUSTOM)?.let {
                PageUiUtils.setTextThemeColor(view, it)
            }
        }
    }

    fun bindCompetitionDate(view: TextView?, configHelper: axis.android.sdk.client.content.listentry.ListItemConfigHelper, listItem: ListItemRowElement?) {
        view ?: return
        val customProperties = ListUtils.getCustomProperties(listItem?.itemSummary?.customFields)
        val competition = customProperties.getStringPropertyValue(PropertyKey.COMPETITION)

        // Formatting is skipped for a null or blank date, and the value is then joined unchanged.
        var date = customProperties.getStringPropertyValue(PropertyKey.DATE)
        if (!date.isNullOrBlank()) {
            val javaDate = try {
                DateTime(date).toDate()
            } catch (e: IllegalArgumentException) {
                null
            }
            // When formatting with the configured date format returns null, the raw value is
            // formatted as day and month instead. A value that cannot be parsed is shown as is.
            if (javaDate != null) {
                date = javaDate.formatWithPattern(configHelper.dateFormat)
                        ?: date.formatDayMonth()
            }
        }

        val finalText = joinDetails(view.context, competition, date)
        if (finalText.isEmpty()) {
            view.hide()
        } else {
            view.show()
            view.text = finalText
            ThemeUtils.getOtherColor(listItem?.themes ?: emptyList(), Theme.ThemeType.CUSTOM)?.let {
                PageUiUtils.setTextThemeColor(view, it)
            }
        }
    }

    /**
     * With null rowProperties every key is kept. Otherwise EXTRA_DETAILS_1 to EXTRA_DETAILS_3 are
     * kept only when their matching toggle is enabled, and any other key is always kept. The kept
     * keys are then looked up in key order, and null or empty values are dropped. For example,
     * with toggle 2 false and values "A", "B", "C", the result is "A", separator, "C".
     */
    fun buildDetailsLine(
        customProperties: PageEntryProperties?,
        separator: String,
        rowProperties: PageEntryProperties? = null,
        keys: List<PropertyKey> = listOf(
            PropertyKey.EXTRA_DETAILS_1,
            PropertyKey.EXTRA_DETAILS_2,
            PropertyKey.EXTRA_DETAILS_3
        )
    ): String {
        // This list is built fresh on each call and holds the keys that passed their toggle, in
        // their original order.
        val toggleKeyCache = mutableListOf<PropertyKey>()
        keys.forEach {
            if (rowProperties != null) {
                val isEnabled: Boolean = when (it) {
                    PropertyKey.EXTRA_DETAILS_1 -> isToggleEnabled(
                        rowProperties,
                        PropertyKey.TOGGLE_EXTRA_DETAILS_1
                    )
                    PropertyKey.EXTRA_DETAILS_2 -> isToggleEnabled(
                        rowProperties,
                        PropertyKey.TOGGLE_EXTRA_DETAILS_2
                    )
                    PropertyKey.EXTRA_DETAILS_3 -> isToggleEnabled(
                        rowProperties,
                        PropertyKey.TOGGLE_EXTRA_DETAILS_3
                    )
                    else -> true
                }
                if (isEnabled) toggleKeyCache.add(it)

            } else {
                toggleKeyCache.add(it)
            }
        }
        // If customProperties is null, every lookup yields null, so the result is an empty line.
        return toggleKeyCache
            .mapNotNull { customProperties?.getStringPropertyValue(it) }
            .filter { it.isNotEmpty() }
            .joinToString(
                separator = separator,
                prefix = String.emptyText(),
                postfix = String.emptyText()
            )
    }

    /**
     * Reports only whether the row configures a main or secondary info key (null rowProperties
     * gives false). It does not check whether the item actually has values for those keys, so
     * bindExtraDetails may still hide the view.
     */
    fun hasExtraDetails(rowProperties: PageEntryProperties?): Boolean {
        return rowProperties?.let {
            val firstRowPropertyKey =
                it.getStringPropertyValue(PropertyKey.EXTRA_DETAILS_MAIN_INFO)
            val secondRowPropertyKey =
                it.getStringPropertyValue(PropertyKey.EXTRA_DETAILS_SECONDARY_INFO)
            val firstRowExists = !firstRowPropertyKey.isNullOrEmpty()
            val secondRowExists = !secondRowPropertyKey.isNullOrEmpty()

            firstRowExists || secondRowExists
        } ?: false
    }
}
