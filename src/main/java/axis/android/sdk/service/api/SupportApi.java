package axis.android.sdk.service.api;

import params.ScheduleChannelIds;

import app.model3.PasswordResetEmailRequest;
import app.model3.PasswordResetRequest;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import zj.n_2;

public interface SupportApi {

    // POST /verify-email
    @POST("verify-email")
    @Headers({"type: verifyEmailAuth", "scope: "})
    n_2<Response<Void>> verifyEmail(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                    @Query("lang") String acceptLanguage);

    // POST /request-password-reset
    @POST("request-password-reset")
    n_2<Response<Void>> forgotPassword(@Body PasswordResetEmailRequest passwordResetEmailRequest,
                                       @Query("ff") ScheduleChannelIds experimentalFeatures,
                                       @Query("lang") String acceptLanguage);

    // POST /reset-password
    @POST("reset-password")
    @Headers({"type: resetPasswordAuth", "scope: "})
    n_2<Response<Void>> resetPassword(@Body PasswordResetRequest passwordResetRequest,
                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                      @Query("lang") String acceptLanguage);
}
