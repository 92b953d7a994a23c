/*
 * Base for rows that hold a value of type T and let listeners observe it. setValue stores the
 * value and pushes it to valueSubject. setValueWithMessage stores the value, logs the message and
 * emits only the message on messageSubject, leaving valueSubject silent. Both are PublishRelays,
 * so subscribers see only emissions made after they subscribe, while getValue returns the last
 * stored value. Errors go to the subclass's ResponseWrapper together with the analytics context.
 */
package app.ui.entries;

import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.ResponseWrapper;

import axis.log.LogManager;

import com.jakewharton.rxrelay2.PublishRelay;

import app.model3.Page;
import app.model3.PageEntry;

public abstract class ObservableEntry<T> extends BaseEntry {
    protected final PublishRelay<T> valueSubject;
    protected final PublishRelay<String> messageSubject;
    private T value;

    public ObservableEntry(Page page, PageEntry pageEntry) {
        super(page, pageEntry);
        valueSubject = PublishRelay.create();
        messageSubject = PublishRelay.create();
    }

    public abstract ResponseWrapper getResponseWrapper();

    public PublishRelay<String> getMessageSubject() {
        return messageSubject;
    }

    public T getValue() {
        return value;
    }

    public PublishRelay<T> getValueSubject() {
        return valueSubject;
    }

    public void onError2(Throwable error, AnalyticsUiModel analyticsUiModel) {
        getResponseWrapper().handleError(error, analyticsUiModel);
    }

    public void setValue(T value) {
        this.value = value;
        valueSubject.accept(value);
    }

    public void setValueWithMessage(String message, T value) {
        this.value = value;
        LogManager.getDefaultLogger().debug(message);
        messageSubject.accept(message);
    }
}
