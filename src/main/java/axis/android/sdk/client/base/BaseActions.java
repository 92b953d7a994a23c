package axis.android.sdk.client.base;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;

/**
 * Base of the actions that report their request failures as analytics error events.
 */
public abstract class BaseActions {
    protected final AnalyticsActions analyticsActions;

    protected BaseActions(AnalyticsActions analyticsActions) {
        this.analyticsActions = analyticsActions;
    }

    /**
     * A null model reports the error without page context.
     */
    protected void onError(Throwable throwable, AnalyticsUiModel analyticsUiModel) {
        analyticsActions.createErrorEvent((analyticsUiModel != null ? analyticsUiModel : new AnalyticsUiModel()).throwable(throwable));
    }
}
