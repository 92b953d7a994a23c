/*
 * Mutable record of a device's date, time, type, name and error text.
 */
package app.payload

data class DeviceInfo(
    var date: String = "",
    var time: String = "",
    var deviceType: String = "",
    var deviceName: String = "",
    var error: String = "",
    var any: Any? = "",
)
