package devicemanagement.adapter

import app.devices.NonInstantiable
import app.ui.adapter.a_2
import s8.d_2

class DeviceManagementAdapter: d_2<NonInstantiable, DeviceManagementDelegate<NonInstantiable>>()
{
    fun addDelegate(adapterDelegate: DeviceManagementDelegate<*>) {
        // The cast to a_2<*> throws ClassCastException if a delegate is not an a_2.
        super.a(adapterDelegate as a_2<*>)
    }
}
