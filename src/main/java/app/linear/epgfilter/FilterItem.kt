package app.linear.epgfilter

/**
 * subItems holds nested entries. filterParam links the entry to the filter it selects.
 */
data class FilterItem(val itemId: String,
                      val itemTitle: String,

                      val subItems: List<FilterItem>? = null,
                      val payload: Any? = null,
                      val filterParam: Filter? = null,

                      val observed: Boolean = true)
