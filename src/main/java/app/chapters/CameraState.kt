/*
 * Three camera states whose value strings become suffixes in image keys.
 */
package app.chapters

enum class CameraState(val value: String) {
    active("Active"),
    inactive("Inactive"),
    selected("Select")
}
