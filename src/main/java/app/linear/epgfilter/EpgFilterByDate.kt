/*
 * Date-kind filter parameter that hands its value unchanged to the base class.
 */
package app.linear.epgfilter

class EpgFilterByDate(filterValue: String) : EpgFilterParameter(filterValue)
