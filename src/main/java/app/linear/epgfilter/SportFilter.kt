/*
 * Singleton filter with the value "sport" and a second argument taken from Strings.
 */
package app.linear.epgfilter

import app.resource.Strings

object SportFilter : Filter("sport", Strings.sportFilterTitle)
