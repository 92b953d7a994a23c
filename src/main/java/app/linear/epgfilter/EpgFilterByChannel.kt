/*
 * Channel-kind filter parameter that hands its value unchanged to the base class.
 */
package app.linear.epgfilter

class EpgFilterByChannel : EpgFilterParameter {
    constructor(filterValue: String) : super(filterValue)
}
