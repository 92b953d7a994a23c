/*
 * Wraps the JSON "items" array of TestCaseClean records; unlike TestCases, the list is required
 * and typed non-null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TestCasesClean(
        @SerializedName(value = "items")
        val items: List<TestCaseClean>
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 123
    }
}
