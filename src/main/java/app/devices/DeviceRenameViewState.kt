/*
 * Rename row shown after a device row while its name is edited.
 */
package app.devices

data class DeviceRenameViewState(val id: String, val name: String, val type: String) :
        NonInstantiable()
