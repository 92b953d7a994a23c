/*
 * Reads typed values from an item summary's custom fields through ListUtils.getCustomProperties,
 * which runs again on every access. Video id, video type, status, live, credits and skip-intro
 * values come straight from single keys. Portrait permission combines the status and has-data
 * flags. extractItemVideoId picks between itemId and the catalog id, depending on the item type.
 */
@file:JvmName("ItemSummaryExtensions")

package axis.android.sdk.client.util

import app.model3.ItemSummary
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey

/**
 * Channels always use the catalog id. Other types use itemId when it is non-empty and otherwise
 * fall back to the catalog id.
 */
fun ItemSummary.extractItemVideoId(): String? =
        when (type) {
                ItemSummary.ItemType.CHANNEL -> catalogVideoId
                else -> {
                        if (!itemId.isNullOrEmpty()) {
                                itemId
                        } else {
                                catalogVideoId
                        }
                }
        }


/**
 * The match ignores case, so a stored "LINEAR" or "linear" both count when it matches the key's
 * text.
 */
val ItemSummary.isLinearVideoType: Boolean
        get() =
                ListUtils.getCustomProperties(customFields).getStringPropertyValue(PropertyKey.VIDEO_TYPE)
                        .equals(PropertyKey.VIDEO_TYPE_LINEAR.propertyKey, ignoreCase = true)

val ItemSummary.isLiveVideoStatus: Boolean
        get() =
                ListUtils.getCustomProperties(customFields).getStringPropertyValue(PropertyKey.VIDEO_STATUS)
                        .equals(PropertyKey.VIDEO_STATUS_LIVE.propertyKey, ignoreCase = true)

val ItemSummary.isOnDemandVideoStatus: Boolean
        get() =
                ListUtils.getCustomProperties(customFields).getStringPropertyValue(PropertyKey.VIDEO_STATUS)
                        .equals(PropertyKey.VIDEO_STATUS_ON_DEMAND.propertyKey, ignoreCase = true)

val ItemSummary.startOfCreditsInSecond: Int
        get() =
                ListUtils.getCustomProperties(customFields).getIntPropertyValue(PropertyKey.START_OF_CREDITS_IN_SECOND)

val ItemSummary.isLive: Boolean
        get() =
                ListUtils.getCustomProperties(customFields).getBooleanPropertyValue(PropertyKey.IS_LIVE)

val ItemSummary.isVideoHasData: Boolean
        get() =
                ListUtils.getCustomProperties(customFields).getBooleanPropertyValue(PropertyKey.VIDEO_HAS_DATA)

/**
 * True only when the status is on-demand or live and the video-has-data flag is set. Any other
 * status gives false, whatever the data flag says.
 */
val ItemSummary.isPortraitOrientationForPlayerAllowed: Boolean
        get() {
                return when {
                        isOnDemandVideoStatus || isLiveVideoStatus -> {
                                isVideoHasData
                        }
                        else -> false
                }
        }

/**
 * Generic string read for keys that have no dedicated property here.
 */
fun ItemSummary.stringCustomField(key: PropertyKey): String? =
        ListUtils.getCustomProperties(customFields)
                .getStringPropertyValue(key)

/**
 * The id is stored as a double and cut down to an int before it becomes a string, so 12345.0 gives
 * "12345".
 */
val ItemSummary.catalogVideoId: String
        get() = ListUtils.getCustomProperties(customFields).getDoublePropertyValue(PropertyKey.CATALOG_VIDEO_ID).toInt().toString()

val ItemSummary.skipIntroStartInSecond: Int
        get() = ListUtils.getCustomProperties(customFields).getIntPropertyValue(PropertyKey.SKIP_INTRO_START_IN_SECOND)

val ItemSummary.skipIntroEndInSecond: Int
        get() = ListUtils.getCustomProperties(customFields).getIntPropertyValue(PropertyKey.SKIP_INTRO_END_IN_SECOND)
