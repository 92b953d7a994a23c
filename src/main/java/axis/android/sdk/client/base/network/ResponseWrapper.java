package axis.android.sdk.client.base.network;

import app.model3.ServiceError;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.util.NetworkUtils;

/**
 * Reports a failed request as an analytics error event and hands it to the listener: an API error
 * with its message, service code and HTTP code, anything else (no connectivity, a parse failure)
 * as the throwable itself.
 */
public class ResponseWrapper {
    private final ResponseListener listener;
    private final AnalyticsActions analyticsActions;

    public ResponseWrapper(ResponseListener listener, AnalyticsActions analyticsActions) {
        this.listener = listener;
        this.analyticsActions = analyticsActions;
    }

    public void handleError(Throwable throwable, AnalyticsUiModel analyticsUiModel) {
        analyticsActions.createErrorEvent((analyticsUiModel != null ? analyticsUiModel : new AnalyticsUiModel()).throwable(throwable));
        AxisServiceError axisServiceError = NetworkUtils.getAxisServiceError(throwable);
        if (axisServiceError == null) {
            listener.onError(throwable);
            return;
        }
        ServiceError serviceError = axisServiceError.getServiceError();
        listener.onError(NetworkUtils.getErrorMessage(throwable),
                serviceError != null ? serviceError.getCode() : null,
                HttpResponseCode.fromValue(axisServiceError.getResponseCode()));
    }
}
