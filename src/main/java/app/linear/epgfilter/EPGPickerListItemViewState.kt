/*
 * Wraps a filter item with its selection flag and click callback for one picker row.
 */
package app.linear.epgfilter

data class EpgPickerListItemViewState(
        val item: FilterItem,
        @get:JvmName("isSelected") val selected: Boolean, val clickListener: (FilterItem, Boolean) -> Unit) {

    val itemId: String
        get() = item.itemId


    val itemTitle: String
        get() = item.itemTitle


    fun invokeClickListener() {
        // Always passes false as the flag, whatever selected holds.
        clickListener.invoke(item, false)
    }
}
