/*
 * Closed base for the filters, with a mutable value and a private position that defaults to 0.
 */
package app.linear.epgfilter

sealed class Filter(var value: String, private val position: Int = 0)
