/*
 * Wraps the JSON "items" array of TestCase records; items stays null, not empty, when no list is
 * given.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TestCases(
        @SerializedName(value = "items")
        val items: List<TestCase>? = null
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 123
    }
}
