/*
 * Builds the analytics object graph: the constructor fixes the service base URL, tracking id and
 * app session once, and each provide method constructs a new instance from the collaborators
 * handed to it. The methods form a chain in which the data mapper feeds the event mapper, and the
 * service, model and event mapper together feed the actions object, so callers must resolve those
 * inputs first. Only the service and model methods read the module's stored state; the others
 * simply forward their arguments.
 */
package axis.android.sdk.client.analytics.di;

import android.content.Context;

import app.payload.PayloadSessionApp;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.analytics.mappers.AnalyticsContextMapper;
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper;
import axis.android.sdk.client.analytics.mappers.AnalyticsEventMapper;
import axis.android.sdk.client.analytics.mappers.EventActions;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageModel;

public class AnalyticsModule {

    private final String analyticsUrl;
    private final String trackingId;

    /**
     * Held only to be handed to each AnalyticsModel built by provideAnalyticsModel.
     */
    private final PayloadSessionApp app;

    /**
     * AnalyticsModule constructor
     *
     * @param analyticsUrl analytics service base URL
     */
    public AnalyticsModule(String analyticsUrl, String trackingId, PayloadSessionApp app) {
        // The URL goes through NetworkUtils.validateBaseUrl once here, so every service built
        // later receives the already-processed value rather than the raw argument.
        this.analyticsUrl = NetworkUtils.validateBaseUrl(analyticsUrl);
        this.trackingId = trackingId;
        this.app = app;
    }

    /**
     * Provide analytics actions
     *
     * @param analyticsService analyticsService
     * @param analyticsModel   analyticsModel
     * @return analyticsActions
     */
    AnalyticsActions provideAnalyticsActions(AnalyticsService analyticsService,
                                                    AnalyticsModel analyticsModel,
                                                    AnalyticsEventMapper analyticsEventMapper) {
        return new AnalyticsActions(analyticsService, analyticsModel, analyticsEventMapper);
    }

    AnalyticsService provideAnalyticsService(AxisHttpClient axisHttpClient, AxisRetrofit axisRetrofit, Context context) {
        return new AnalyticsService(analyticsUrl, trackingId, axisHttpClient, axisRetrofit, context);
    }

    AnalyticsModel provideAnalyticsModel(AccountContentHelper accountContentHelper, PageModel pageModel, SessionManager sessionManager, Context context, ConfigModel configModel) {
        return new AnalyticsModel(app, accountContentHelper, pageModel, sessionManager, context, configModel);
    }

    /**
     * Whether this AnalyticsModel and the one passed to provideAnalyticsActions are the same
     * object depends on whatever supplies them; each call to provideAnalyticsModel itself returns
     * a new model.
     */
    AnalyticsEventMapper provideAnalyticsEventMapper(AnalyticsModel analyticsModel, AnalyticsDataMapper analyticsDataMapper, EventActions defaultEventActions) {
        return new AnalyticsEventMapper(analyticsModel, analyticsDataMapper, defaultEventActions);
    }

    AnalyticsDataMapper provideAnalyticsDataMapper(AnalyticsContextMapper analyticsContextMapper, ConfigModel configModel) {
        return new AnalyticsDataMapper(analyticsContextMapper, configModel);
    }

}
