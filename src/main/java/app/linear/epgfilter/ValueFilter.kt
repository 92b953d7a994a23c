/*
 * Unlike the singletons, each instance carries its own given value.
 */
package app.linear.epgfilter

class ValueFilter constructor(filterValue: String): Filter(filterValue)
