/*
 * Bundles a required session, user and region with optional page, entry, item and video details.
 */
package app.payload

data class PayloadContext(
    val session: PayloadSession,
    val user: AppDetails,
    val region: PayloadRegion,
    val page: PageInfo? = null,
    val entry: ChannelDetails? = null,
    val item: ItemDetails? = null,
    val video: PayloadContextsItemVideo? = null
)
