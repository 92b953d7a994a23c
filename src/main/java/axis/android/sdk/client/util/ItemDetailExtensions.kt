/*
 * Decides whether page content should auto-update. The ItemDetail version turns custom fields into
 * page entry properties and passes the check to the properties version. That version needs the
 * sport flag plus either the upcoming flag or the live flag.
 */
@file:JvmName("ItemDetailExtensions")

package axis.android.sdk.client.util

import app.model3.ItemDetail
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PageEntryProperties
import axis.android.sdk.client.ui.pageentry.PropertyKey

/**
 * Checks if the item is auto-updatable.
 * @return true if auto-updatable
 */
val ItemDetail.isPageAutoUpdatable: Boolean
    get() = if (customFields == null) false else ListUtils.getCustomProperties(customFields).isPageAutoUpdatable

/**
 * A null receiver gives false, so callers can pass properties that are missing.
 */
val PageEntryProperties?.isPageAutoUpdatable: Boolean
    get() = if (this == null) false else {
        getBooleanPropertyValue(PropertyKey.IS_SPORT) &&
                (getBooleanPropertyValue(PropertyKey.IS_UPCOMING) || getBooleanPropertyValue(PropertyKey.IS_LIVE))
    }
