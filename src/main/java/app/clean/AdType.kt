/*
 * Ad playback kinds, each with a type string; both live kinds share "LIVE".
 */
package app.clean

enum class AdType(val advType: String) {
    ON_DEMAND("ONDEMAND"),
    LIVE_SYNC("LIVE"),
    LIVE_ASYNC("LIVE")
}
