/*
 * Keeps a NetworkStatusStore current. The constructor seeds connectivity with a one-shot check,
 * then subscribes to network type changes and to internet reachability results, holding both
 * subscriptions in one CompositeDisposable. Type changes map to WIFI, MOBILE or UNKNOWN.
 * Reachability results set CONNECTED or DISCONNECTED and stamp the update time. When either stream
 * errors, or subscribing throws SecurityException, it falls back to the one-shot check.
 */
package app.network;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;

import android.content.Context;

import app.timing.SchedulerTransformers;

import app.util.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.WalledGardenInternetObservingStrategy;

import axis.log.LogManager;

/**
 * Feeds a NetworkStatusStore from two streams, network type changes and connectivity results. Both
 * are observed on the main thread.
 */
public class NetworkMonitor {
    private final NetworkStatusStore connectionState;
    /**
     * Collects both stream subscriptions and any added by further observeConnectivity calls.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public NetworkMonitor(Context context,
                          NetworkStatusStore connectionState) {
        this.connectionState = connectionState;

        // Seeds the store before subscribing, so it holds a real value before the first stream
        // emission arrives.
        refreshConnectionState(context);
        try {
            subscribeNetworkChanges(context);
            // If subscribeNetworkChanges throws, this call is skipped, and the catch leaves the
            // store with only the one-shot result.
            observeConnectivity(context);
        } catch (SecurityException e) {
            // No network state access
            LogManager.getDefaultLogger().error("observe network error", e);
            refreshConnectionState(context);
        }
    }

    private void onConnectivityResult(Boolean result) throws Exception {
        LogManager.getDefaultLogger().debug("Connectivity Manager: result " + result);
        if (result) {
            connectionState.setConnectivity(NetworkStatusStore.ConnectivityState.CONNECTED);
        } else {
            LogManager.getDefaultLogger().debug("Connectivity Manager: result " + "disconnected");
            connectionState.setConnectivity(NetworkStatusStore.ConnectivityState.DISCONNECTED);
        }

        // Only reachability results stamp the time. The fallback in refreshConnectionState leaves
        // lastUpdateTime as it was.
        connectionState.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * An Rx onError ends that subscription, so this one-shot check is the last update the
     * reachability stream gives.
     */
    private void onInternetChangeError(Context context, Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error("Internet changes could not be identified", throwable);
        refreshConnectionState(context);
    }

    private void onNetworkInfo(Connectivity networkInfo) throws Exception {
        updateNetworkType(networkInfo.type());
    }

    /**
     * As with the reachability stream, the type subscription ends after this error, and the
     * store's network type stays at its last value.
     */
    private void onConnectionChangeError(Context context,Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error("Connection changes could not be identified", throwable);
        refreshConnectionState(context);
    }

    private void subscribeNetworkChanges(Context context) throws SecurityException {
        subscriptions.add(
                ReactiveNetwork.observeNetworkConnectivity(context)
                        .compose(SchedulerTransformers.applySchedulers())
                        .subscribe(networkInfo -> onNetworkInfo(networkInfo),throwable -> onConnectionChangeError(context,throwable))
        );
    }

    /**
     * Compares against ConnectivityManager's legacy type constants. For example, TYPE_ETHERNET or
     * any other value becomes UNKNOWN.
     */
    private void updateNetworkType(int networkType) {
        switch (networkType) {
            case TYPE_MOBILE:
                connectionState.setNetworkType(NetworkStatusStore.NetworkType.MOBILE);
                break;
            case TYPE_WIFI:
                connectionState.setNetworkType(NetworkStatusStore.NetworkType.WIFI);
                break;
            default:
                connectionState.setNetworkType(NetworkStatusStore.NetworkType.UNKNOWN);
                break;
        }
    }

    /**
     * Sets connectivity only, which also emits on the store's relay. Network type and update time
     * are left unchanged.
     */
    private void refreshConnectionState(Context context) {
        connectionState.setConnectivity(AppUtils.isNetworkConnected(context)
                ? NetworkStatusStore.ConnectivityState.CONNECTED
                : NetworkStatusStore.ConnectivityState.DISCONNECTED);
    }


    /**
     * Public: each call adds another reachability subscription alongside the earlier ones.
     */
    public void observeConnectivity(Context context) {
        WalledGardenInternetObservingStrategy config = new WalledGardenInternetObservingStrategy();
        // Takes the ping host from the same strategy instance, so the probe target and the
        // strategy agree.
        InternetObservingSettings request = InternetObservingSettings.builder()
                .host(config.getDefaultPingHost())
                .strategy(config)
                .build();
        subscriptions.add(ReactiveNetwork.observeInternetConnectivity(request)
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(result -> onConnectivityResult(result),throwable -> onInternetChangeError(context,throwable))
        );
    }

}
