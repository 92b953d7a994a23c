/*
 * Names the two 360 projection modes, each carrying its string form.
 */
package app.mrss

enum class ProjectionMode(val value: String) {
    UP_DOWN("UPDOWN360"),
    MONOSCOPIC("MONOSCOPIC360")
}
