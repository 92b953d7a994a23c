package app.payload

/** The item section of an analytics context. */
data class ItemDetails(
    val id: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val path: String? = null,
    val type: String? = null,
    val category: String? = null,
    val categories: List<String>? = null,
    val genres: MutableList<String>? = null,
    val taxonomy: String? = null,
    val imageUrl: String? = null,
    val episodeNo: Int = 0,
    val subtitles: Boolean = false,
    val subtitleDisplayName: String? = null,
    val isLive: Boolean = false,
    val channelName: String? = null,
    val url: String? = null,
    val stock: Int = 0,
    var percentageCompletion: String? = null,
    val addOns: Any? = null
)
