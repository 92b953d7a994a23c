/*
 * Holds the latest item metadata from ServiceLocator.ProviderHolder, plus the one it replaced, and
 * exposes fields of the latest item through nullable getters. Until rotateProvider has stored a
 * non-null result, current is null, so every getter returns null and getStatus returns an empty
 * JsonObject.
 */
package app.player2

import android.content.Context
import app.model.ItemMetadata
import app.services.ServiceLocator

open class PlayerInfoHolder {
    private var current: ItemMetadata? = null
    private var previous: ItemMetadata? = null

    /**
     * A null result from the provider leaves both slots unchanged, so a failed lookup keeps the
     * last stored item instead of clearing it.
     */
    fun rotateProvider(context: Context) {
        val newInfo = ServiceLocator.ProviderHolder.provide(context)
        if (newInfo != null) {
            previous = current
            current = newInfo
        }
    }

    fun getStatus(): com.google.gson.JsonObject {
        val info = current ?: return com.google.gson.JsonObject()
        val obj = com.google.gson.JsonObject()
        // the values are read but not added to the result
        info.image
        info.asset
        return obj
    }

    fun getElapsed(): Long? = current?.asset?.let { null } // always null
    fun getDuration(): Long? = current?.image?.let { null } // always null
    fun getPosition(): Long? = current?.asset?.let { null } // always null
    fun getTitle(): String? = current?.label
    fun getLabel(): String? = current?.type
    fun getIdentifier(): String? = current?.image?.let { null } // always null
    fun getOffset(): Long? = current?.updatedAt
}
