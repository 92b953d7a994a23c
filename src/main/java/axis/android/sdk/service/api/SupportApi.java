/*
 * Declares Retrofit endpoints for email verification, requesting a password reset and performing
 * the reset, each returning a bodiless Response.
 */
package axis.android.sdk.service.api;

import params.ScheduleChannelIds;

import app.model3.PasswordResetEmailRequest;
import app.model3.PasswordResetRequest;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface SupportApi {

    // POST /verify-email
    @POST("verify-email")
    @Headers({"type: verifyEmailAuth", "scope: "})
    Observable<Response<Void>> verifyEmail(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                    @Query("lang") String acceptLanguage);

    // POST /request-password-reset
    @POST("request-password-reset")
    Observable<Response<Void>> forgotPassword(@Body PasswordResetEmailRequest passwordResetEmailRequest,
                                       @Query("ff") ScheduleChannelIds experimentalFeatures,
                                       @Query("lang") String acceptLanguage);

    // POST /reset-password
    @POST("reset-password")
    @Headers({"type: resetPasswordAuth", "scope: "})
    Observable<Response<Void>> resetPassword(@Body PasswordResetRequest passwordResetRequest,
                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                      @Query("lang") String acceptLanguage);
}
