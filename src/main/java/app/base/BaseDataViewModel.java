/*
 * Holds the latest value of type T for a screen's view model and sends updates out on two relays:
 * data values on one and message strings on the other. postData and postError both overwrite the
 * stored value before emitting, while setData stores it without emitting anything. Subclasses
 * supply the ResponseWrapper that reportError passes failures to.
 */
package app.base;

import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.base.viewmodel.BaseViewModel;

import com.jakewharton.rxrelay2.PublishRelay;

import app.network.NetworkStatusStore;

import axis.log.LogManager;

public abstract class BaseDataViewModel<T> extends BaseViewModel {

    protected final NetworkStatusStore networkMonitor;

    protected final PublishRelay<T> dataSubject = PublishRelay.create();

    protected final PublishRelay<String> messageSubject = PublishRelay.create();

    /**
     * Last value given to postData, postError or setData; null until one of them runs.
     */
    private T data;

    /**
     * Initializes the `ViewModel`.
     */
    public BaseDataViewModel(NetworkStatusStore networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    public PublishRelay<String> getMessageSubject() {
        return messageSubject;
    }

    public T getData() {
        return data;
    }

    public PublishRelay<T> getDataSubject() {
        return dataSubject;
    }

    public void reportError(Throwable throwable, AnalyticsUiModel uiModel) {
        getResponseWrapper().handleError(throwable, uiModel);
    }

    public boolean isConnected() {
        // Only the CONNECTED state counts; any other state from the store reads as offline.
        return networkMonitor.getConnectivity() == NetworkStatusStore.ConnectivityState.CONNECTED;
    }

    public abstract ResponseWrapper getResponseWrapper();

    public void postError(String message, T data) {
        this.data = data;
        LogManager.getDefaultLogger().debug(message);
        messageSubject.accept(message);
    }

    public void postData(T data) {
        this.data = data;
        dataSubject.accept(data);
    }

    public void setData(T data) {
        this.data = data;
    }
}
