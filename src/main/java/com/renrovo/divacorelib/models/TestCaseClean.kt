/*
 * Describes one test case as an immutable record that Gson fills from JSON keys equal to each
 * property name and that Java serialization can write out whole. The nested DivaLaunchParamsClean
 * must itself be Serializable, or writing a TestCaseClean fails.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigDecimal

data class TestCaseClean(
        @SerializedName(value = "id")
        val id: String,

        @SerializedName(value = "section")
        val section: String = "",

        @SerializedName(value = "title")
        val title: String = "",

        @SerializedName(value = "action")
        val action: String = "",

        @SerializedName(value = "expectedResult")
        val expectedResult: String = "",

        @SerializedName(value = "severity")
        val severity: Severity = Severity.normal,

        @SerializedName(value = "platforms")
        val platforms: List<Platform>,

        @SerializedName(value = "automated")
        val automated: List<Platform>,

        @SerializedName(value = "divaLaunchParams")
        val divaLaunchParams: DivaLaunchParamsClean,

        @SerializedName(value = "videoPolling")
        val videoPolling: BigDecimal,

        @SerializedName(value = "clientCode")
        val clientCode: String = ""
): Serializable {
    /**
     * The serialVersionUID is fixed, so previously serialized instances stay readable after
     * recompiling; changing it makes reading old data fail with InvalidClassException.
     */
    companion object {
        private const val serialVersionUID: Long = 123
    }
}
