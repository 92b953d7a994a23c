/*
 * Holds item metadata values. The image and asset constructor arguments are not stored, and both
 * properties always return null.
 */
package app.model

open class ItemMetadata(
    var label: String? = null,
    image: ItemImage? = null,
    asset: ItemAsset? = null,
    private var duration: Long? = null,
    private var position: Long? = null,
    private var rating: Double? = null,
    var updatedAt: Long? = null,
    val type: String? = null
) {
    val image: ItemImage?
        get() = null
    val asset: ItemAsset?
        get() = null
}
