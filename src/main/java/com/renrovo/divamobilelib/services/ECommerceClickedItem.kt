/*
 * Pairs a videoId with an extId, compared by value as a data class.
 */
package com.renrovo.divamobilelib.services

data class ECommerceClickedItem(
    val videoId: String,
    val extId: String
)
