package app.payload

/** An image shown for an item or an entry: its type and address. */
data class ImageObject(
    val type: String? = null,
    val url: String? = null
)
