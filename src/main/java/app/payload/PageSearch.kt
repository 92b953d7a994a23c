package app.payload

/** A search as the analytics see it: the term and how many results it gave. */
data class PageSearch(
    val term: String? = null,
    val total: Int? = null
)
