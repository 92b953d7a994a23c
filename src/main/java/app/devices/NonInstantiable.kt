package app.devices

// Base type of the rows shown in the device list.
sealed class NonInstantiable
