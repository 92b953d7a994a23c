package app.payload

/** The entry (row) section of an analytics context. */
data class ChannelDetails(
    val id: String? = null,
    val name: String? = null,
    val title: String? = null,
    val type: String? = null,
    val code: String? = null,
    val pagePath: String? = null,
    val position: Double? = null,
    val number: Double? = null,
    val image: ImageObject? = null
)
