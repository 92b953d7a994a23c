/*
 * Singleton filter with an empty value, used as the default selection.
 */
package app.linear.epgfilter

object AllFilter : Filter("")
