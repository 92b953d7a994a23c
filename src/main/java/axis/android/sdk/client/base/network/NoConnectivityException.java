package axis.android.sdk.client.base.network;

import java.io.IOException;

/**
 * Thrown by the HTTP client for a request made while the device has no network.
 */
public class NoConnectivityException extends IOException {

    public NoConnectivityException() {
        super("No network connection");
    }
}
