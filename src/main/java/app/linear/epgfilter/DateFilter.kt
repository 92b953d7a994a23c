/*
 * Singleton filter holding a date string, initially today's date.
 */
package app.linear.epgfilter

import org.joda.time.LocalDate

object DateFilter : Filter(LocalDate().toString())
