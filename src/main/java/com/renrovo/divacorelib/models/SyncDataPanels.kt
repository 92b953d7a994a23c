/*
 * Synchronised data panel section with eight nullable keys: two folder urls, a default template
 * and track, a BigDecimal maxLoadTime kept exact, and otherParams, templateForTracksId and
 * trustedOrigins as text.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Synchronised data panel settings; every field may be absent.
 */
data class SyncDataPanels(
        @SerializedName("dataFolderUrl") val dataFolderUrl: String? = null,
        @SerializedName("defaultTemplate") val defaultTemplate: DefaultTemplate? = null,
        @SerializedName("defaultTrack") val defaultTrack: String? = null,
        @SerializedName("maxLoadTime") val maxLoadTime: BigDecimal? = null,
        @SerializedName("otherParams") val otherParams: String? = null,
        @SerializedName("renderingFolderUrl") val renderingFolderUrl: String? = null,
        @SerializedName("templateForTracksId") val templateForTracksId: String? = null,
        @SerializedName("trustedOrigins") val trustedOrigins: String? = null
) : Serializable {
    companion object {
        /**
         * Held fixed so Java serialization accepts older objects after field changes.
         */
        private const val serialVersionUID = 123L
    }
}
