/*
 * Holds the nullable source origin passed to onSourceResolved callbacks.
 */
package com.renrovo.divaboadapter

data class BoAdapterExtra (
    val origin: String?
)
