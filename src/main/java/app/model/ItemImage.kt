package app.model

/**
 * The image of an [ItemMetadata].
 */
class ItemImage
