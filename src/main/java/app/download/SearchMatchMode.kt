/*
 * Five search match modes, each paired with a string name; FULL's name contains a space.
 */
package app.download

enum class SearchMatchMode (val modeName: String){
    SHORT("short"),
    MEDIUM("medium"),
    LONG("long"),
    FULL("full match"),
    NONE("none")
}
