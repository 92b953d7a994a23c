package app.services

import android.content.Context
import app.model.ItemMetadata

/**
 * Locates the program's services; [ProviderHolder] holds the provider of the current item's metadata.
 */
object ServiceLocator {
    object ProviderHolder {
        var provider: ((Context) -> ItemMetadata?)? = null

        fun provide(context: Context): ItemMetadata? = provider?.invoke(context)
    }
}
