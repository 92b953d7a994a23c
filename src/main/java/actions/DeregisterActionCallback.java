package actions;

/**
 * Told that the user asked to deregister a device, before the device's own callback runs.
 */
public interface DeregisterActionCallback {
    void call();
}
