/*
 * One device row: id, name, type label, registration date label and logo.
 */
package app.devices

data class DeviceViewState(
    val id: String,
    val name: String,
    val type: String,
    val dateProvider: FormattedDateLabel,
    val logoResId: Int?
) : NonInstantiable()
