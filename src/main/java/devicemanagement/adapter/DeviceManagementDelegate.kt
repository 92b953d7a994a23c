/*
 * Common base for the device management delegates, holding the view model that each subclass binds
 * with.
 */
package devicemanagement.adapter

import app.devices.DeviceManagementViewModel
import app.devices.NonInstantiable
import app.adapter.AdapterDelegate

abstract class DeviceManagementDelegate<T: NonInstantiable>(val deviceManagementViewModel: DeviceManagementViewModel) : AdapterDelegate<T>()
