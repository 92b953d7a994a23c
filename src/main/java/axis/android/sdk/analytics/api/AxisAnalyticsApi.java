/*
 * Retrofit contract that POSTs one analytics event as the JSON body to
 * capture-request/{partitionKey} and emits the raw HTTP response, which has no body.
 */
package axis.android.sdk.analytics.api;

import app.payload.PayloadEvent;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import io.reactivex.Observable;

public interface AxisAnalyticsApi {

    @POST("capture-request/{partitionKey}")
    Observable<Response<Void>> sendAnalyticsEvent(@Body PayloadEvent event,
            @Path("partitionKey") String partitionKey);
}
