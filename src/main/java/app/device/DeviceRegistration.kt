/*
 * Holds one device registration snapshot: the account display data, the registered devices, the
 * device maximum and limit, the registration and deregistration windows, and private content
 * actions.
 */
package app.device

import app.model3.AppConfigDisplay
import app.model3.Device
import app.model3.DeviceRegistrationWindow
import axis.android.sdk.client.content.ContentActions

class DeviceRegistration(
    val account: AppConfigDisplay?,
    val devices: List<Device>,
    val maxDevices: Int,
    private var registrationWindow: DeviceRegistrationWindow,
    val deregistrationWindow: DeviceRegistrationWindow,
    val limit: Int,
    private val contentActions: ContentActions
)
