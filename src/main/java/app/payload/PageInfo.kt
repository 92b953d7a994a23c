package app.payload

/** The page section of an analytics context. */
data class PageInfo(
    var path: String? = null,
    val id: String? = null,
    val title: String? = null,
    val pageType: String? = null,
    val section: String? = null,
    val taxonomy: String? = null,
    val assetKind: String? = null,
    val isPremium: Boolean? = null,
    val isFree: Boolean? = null,
    val count: Int? = null
)
