package app.devices

/**
 * The summary row at the top of the device list: the registration limit and the registered and
 * removed counts as text.
 */
data class DeviceStatsItem(
    val registeredLimit: String,
    val registeredSummary: String,
    val deregisteredSummary: String
) : NonInstantiable() {

    /** The list has one summary row, so every summary is the same row. */
    val deviceId: String
        get() = "device_stats"
}
