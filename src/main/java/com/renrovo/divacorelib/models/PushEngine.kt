/*
 * Describes the push engine settings. There is a config url, then four collections (data panels,
 * e-commerce, editorial and play-by-play), each with its own collection name, scope name and
 * enabled flag, plus a fragments flag. Every value is nullable and defaults to null, so Kotlin
 * also emits a no-argument constructor.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Push engine collections; every field may be absent.
 */
data class PushEngine(
        @SerializedName("configUrl") val configUrl: String? = null,
        @SerializedName("dataPanelsCollectionName") val dataPanelsCollectionName: String? = null,
        @SerializedName("dataPanelsScopeName") val dataPanelsScopeName: String? = null,
        @SerializedName("dataPanelsCollectionEnabled") val dataPanelsCollectionEnabled: Boolean? = null,
        @SerializedName("eCommerceCollectionName") val eCommerceCollectionName: String? = null,
        @SerializedName("eCommerceScopeName") val eCommerceScopeName: String? = null,
        @SerializedName("eCommerceCollectionEnabled") val eCommerceCollectionEnabled: Boolean? = null,
        @SerializedName("editorialCollectionName") val editorialCollectionName: String? = null,
        @SerializedName("editorialScopeName") val editorialScopeName: String? = null,
        @SerializedName("editorialCollectionEnabled") val editorialCollectionEnabled: Boolean? = null,
        @SerializedName("isFragmentsEnabled") val isFragmentsEnabled: Boolean? = null,
        @SerializedName("playByPlayCollectionName") val playByPlayCollectionName: String? = null,
        @SerializedName("playByPlayScopeName") val playByPlayScopeName: String? = null,
        @SerializedName("playByPlayCollectionEnabled") val playByPlayCollectionEnabled: Boolean? = null
) : Serializable {
    /**
     * The companion places the constant as a static field of PushEngine, as Java serialization
     * expects.
     */
    companion object {
        /**
         * Held fixed so field changes do not break reading older serialized objects.
         */
        private const val serialVersionUID = 123L
    }
}
