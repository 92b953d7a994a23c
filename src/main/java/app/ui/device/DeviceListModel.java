/*
 * Pairs an account's devices with a callback that takes a Device; getDevices asks AccountDevices
 * for the list on every call.
 */
package app.ui.device;

import java.util.List;

import app.callbacks.UnaryAction;
import app.model3.AccountDevices;
import app.model3.Device;

public class DeviceListModel {
    private final AccountDevices deviceSource;
    private final UnaryAction<Device> provider;

    public DeviceListModel(AccountDevices devices, UnaryAction<Device> provider) {
        this.deviceSource = devices;
        this.provider = provider;
    }

    public UnaryAction<Device> getProvider() {
        return this.provider;
    }

    public List<Device> getDevices() {
        return this.deviceSource.getDevices();
    }
}
