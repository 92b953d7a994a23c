/*
 * Declares the single Retrofit endpoint that posts a registration request.
 */
package axis.android.sdk.service.api;

import params.ScheduleChannelIds;

import app.model3.RegistrationRequest;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * device, ff and lang become query parameters, dropped when null; the Void result exposes only the
 * status.
 */
public interface RegistrationApi {

    // ### POST /register
    @POST("register")
    Observable<Response<Void>> register(@Body RegistrationRequest registerPojo,
                                 @Query("device") String type,
                                 @Query("ff") ScheduleChannelIds experimentalFeatures,
                                 @Query("lang") String acceptLanguage);


}
