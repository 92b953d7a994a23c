/*
 * Holds the latest connectivity state, network type and update time, and publishes every
 * connectivity change on a relay.
 */
package app.network;

import com.jakewharton.rxrelay2.PublishRelay;

import java.util.Calendar;

public class NetworkStatusStore {

    /**
     * PublishRelay keeps no value, so a subscriber sees only later changes. Read getConnectivity
     * for the current state.
     */
    private final PublishRelay<ConnectivityState> stateSubject = PublishRelay.create();

    /**
     * Starts DISCONNECTED until the first connectivity check sets it.
     */
    private ConnectivityState connectivity = ConnectivityState.DISCONNECTED;

    private NetworkType networkType = NetworkType.WIFI;

    private long lastUpdateTime = Calendar.getInstance().getTimeInMillis();

    public PublishRelay<ConnectivityState> getStateStream() {
        return stateSubject;
    }

    public NetworkStatusStore.ConnectivityState getConnectivity() {
        return connectivity;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     * Package-private, so only app.network code can change the state. Each call emits, even when
     * the state is unchanged.
     */
    void setConnectivity(ConnectivityState state) {
        this.connectivity = state;
        this.stateSubject.accept(state);
    }

    public enum NetworkType {WIFI, MOBILE, UNKNOWN}

    public enum ConnectivityState {DISCONNECTED, POOR_CONNECTIVITY, CONNECTED}

}
