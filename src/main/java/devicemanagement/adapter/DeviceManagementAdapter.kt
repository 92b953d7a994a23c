package devicemanagement.adapter

import app.devices.NonInstantiable
import app.adapter.AdapterDelegate
import app.adapter.DelegationAdapter

class DeviceManagementAdapter: DelegationAdapter()
{
    fun addDelegate(adapterDelegate: DeviceManagementDelegate<*>) {
        // The cast to AdapterDelegate<*> throws ClassCastException if a delegate is not one.
        super.addDelegate(adapterDelegate as AdapterDelegate<*>)
    }
}
