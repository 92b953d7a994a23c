/*
 * Adds ItemSummary accessors that read string values from the item's customFields through
 * ListUtils. personalizationTag looks up the PERSONALIZATION_TAG key and may return null.
 */
package app.ui4

import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import app.model3.ItemSummary

val ItemSummary.personalizationTag: String?
    get() = getCustomStringProperty(PropertyKey.PERSONALIZATION_TAG)

fun ItemSummary.getCustomStringProperty(propertyKey: PropertyKey): String? {
    return ListUtils
            .getCustomProperties(this.customFields)
            .getStringPropertyValue(propertyKey)
}
