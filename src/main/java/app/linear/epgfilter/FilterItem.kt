package app.linear.epgfilter

/**
 * list holds nested entries. filterParam links the entry to the filter it selects.
 */
data class FilterItem(val id: String,
                      val title: String,

                      val list: List<FilterItem>? = null,
                      val payLoad: Any? = null,
                      val filterParam: Filter? = null,

                      val itemShouldBeObserved: Boolean = true)
