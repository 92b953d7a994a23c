/*
 * Same eight keys as SyncDataPanels, with every value required and non-null, so maxLoadTime, the
 * template and the urls must be resolved before it is built.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Non-null form of SyncDataPanels.
 */
data class SyncDataPanelsClean(
        @SerializedName("dataFolderUrl") val dataFolderUrl: String,
        @SerializedName("defaultTemplate") val defaultTemplate: DefaultTemplate,
        @SerializedName("defaultTrack") val defaultTrack: String,
        @SerializedName("maxLoadTime") val maxLoadTime: BigDecimal,
        @SerializedName("otherParams") val otherParams: String,
        @SerializedName("renderingFolderUrl") val renderingFolderUrl: String,
        @SerializedName("templateForTracksId") val templateForTracksId: String,
        @SerializedName("trustedOrigins") val trustedOrigins: String
) : Serializable {
    companion object {
        /**
         * Fixed UID; fields missing from an older Java-serialized stream come back null.
         */
        private const val serialVersionUID = 123L
    }
}
