package devicemanagement.adapter

import app.devices.DeviceManagementViewModel
import app.devices.NonInstantiable
import s8.c_2

/**
 * Subclasses pass deviceManagementViewModel to each view holder they bind.
 */
abstract class DeviceManagementDelegate<T: NonInstantiable>(val deviceManagementViewModel: DeviceManagementViewModel) : c_2<T>()
