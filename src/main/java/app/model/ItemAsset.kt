package app.model

/**
 * The asset of an [ItemMetadata].
 */
class ItemAsset
