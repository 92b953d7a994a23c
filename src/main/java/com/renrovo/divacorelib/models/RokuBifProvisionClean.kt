/*
 * Three required, non-null urls keyed sd, hd and fhd; there are no defaults, so each must be
 * given.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Trick-play image (BIF) urls per resolution.
 */
data class RokuBifProvisionClean(
        @SerializedName("sd") val sd: String,
        @SerializedName("hd") val hd: String,
        @SerializedName("fhd") val fhd: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 123L
    }
}
