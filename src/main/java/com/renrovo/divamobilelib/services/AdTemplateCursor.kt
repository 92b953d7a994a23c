/*
 * Steps through a list of VAST strings: next copies the cursor one index on and keeps number,
 * which incrementNumber bumps in place.
 */
package com.renrovo.divamobilelib.services

data class AdTemplateCursor(
    val adId: String = "",
    val adName: String = "",
    val index: Int = 0,
    var number: Int = 0,
    private val vasts: ArrayList<String> = arrayListOf(),
) {
    /**
     * Throws once index reaches total, that is when left is 0.
     */
    val current: String
        get() = vasts[index]

    val next: AdTemplateCursor
        get() = copy(index = index + 1, number = number)

    val total: Int
        get() = vasts.size

    /**
     * Counts current as remaining: index 1 of 3 vasts leaves 2.
     */
    val left: Int
        get() = total - index

    fun incrementNumber() {
        number += 1
    }
}
