package axis.android.sdk.analytics.api;

import app.payload.PayloadEvent;

import retrofit2.Response;

import http.Body;
import http.Path;
import http.Post;

import reactive.Observable2;

public interface AxisAnalyticsApi {

    /**
     * Posts one event; partitionKey fills the {partitionKey} segment of the request path.
     */
    @Post("capture-request/{partitionKey}")
    Observable2<Response<Void>> sendAnalyticsEvent(@Body PayloadEvent event,
            @Path("partitionKey") String partitionKey);
}
