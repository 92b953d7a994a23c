package listitem

import axis.android.sdk.client.content.listentry.ListItemRowElement

/**
 * A copy of a row's elements, which stays as it is when the row's list changes.
 */
fun List<ListItemRowElement>.toRowList(): List<ListItemRowElement> = toList()
