/*
 * Singleton filter with the value "entertainment" and a second argument taken from Strings.
 */
package app.linear.epgfilter

import app.resource.Strings

object EntertainmentFilter : Filter("entertainment", Strings.entertainmentFilterTitle)
