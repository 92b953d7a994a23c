/*
 * Same fourteen push engine keys as PushEngine, with no nulls and no defaults. Each of the four
 * collections carries a required name, scope and enabled flag, alongside the config url and
 * fragments flag, so callers can test a collection's flag and use its names directly.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Non-null form of PushEngine.
 */
data class PushEngineClean(
        @SerializedName("configUrl") val configUrl: String,
        @SerializedName("dataPanelsCollectionName") val dataPanelsCollectionName: String,
        @SerializedName("dataPanelsScopeName") val dataPanelsScopeName: String,
        @SerializedName("dataPanelsCollectionEnabled") val dataPanelsCollectionEnabled: Boolean,
        @SerializedName("eCommerceCollectionName") val eCommerceCollectionName: String,
        @SerializedName("eCommerceScopeName") val eCommerceScopeName: String,
        @SerializedName("eCommerceCollectionEnabled") val eCommerceCollectionEnabled: Boolean,
        @SerializedName("editorialCollectionName") val editorialCollectionName: String,
        @SerializedName("editorialScopeName") val editorialScopeName: String,
        @SerializedName("editorialCollectionEnabled") val editorialCollectionEnabled: Boolean,
        @SerializedName("isFragmentsEnabled") val isFragmentsEnabled: Boolean,
        @SerializedName("playByPlayCollectionName") val playByPlayCollectionName: String,
        @SerializedName("playByPlayScopeName") val playByPlayScopeName: String,
        @SerializedName("playByPlayCollectionEnabled") val playByPlayCollectionEnabled: Boolean
) : Serializable {
    companion object {
        /**
         * Fixed UID; a Java-serialized stream missing a field yields null or false for it.
         */
        private const val serialVersionUID = 123L
    }
}
