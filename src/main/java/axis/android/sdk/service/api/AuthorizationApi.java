/*
 * Declares Retrofit endpoints under the authorization path for obtaining, refreshing and revoking
 * access tokens: account and single sign-on, device code flows, Adobe Pass MVPD launches,
 * subscription SSO and per-profile tokens. The token-issuing sign-on calls post a request body and
 * get back a list of AccessToken, while refreshToken returns a single token. Four methods attach
 * the fixed type and scope headers accountAuth and Catalog; the other seven send no fixed headers.
 * Every method also passes ff and lang as query parameters, which Retrofit leaves out when null.
 */
package axis.android.sdk.service.api;

import java.util.List;

import params.ScheduleChannelIds;

import app.model3.AccessToken;
import app.model3.AccountTokenByCodeRequest;
import app.model3.ServiceError;
import app.model3.TokenRefreshRequest;
import app.model3.SubscriptionSsoResponse;
import app.model3.DeviceRegistrationRequest;
import app.model3.ProfileTokenRequest;
import app.model3.AccountTokenRequest;
import app.model3.SingleSignOnRequest;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Every call returns a cold Observable of a Retrofit Response, so no request goes out until
 * subscription. HTTP error statuses arrive as values whose body is null and whose errorBody holds
 * the payload. Only transport or conversion failures reach onError. initMvpdAuth and
 * initMvpdAuthForDevice are GETs whose optional query values may each be null, and any null one is
 * left out of the URL.
 */
public interface AuthorizationApi {

    // ### POST /authorization
    @POST("authorization")
    Observable<Response<List<AccessToken>>> signOnWithAzurePgt(@Body AccountTokenRequest accountTokenRequest,
                                                        @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                        @Query("lang") String acceptLanguage);

    // ### POST /authorization/device
    @POST("authorization/device")
    Observable<Response<List<AccessToken>>> azureDeviceLogin(@Body AccountTokenByCodeRequest accountTokenByCodeRequest,
                                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                      @Query("lang") String acceptLanguage);

    // ### POST /authorization/adobe/device
    //
    // Device sign on via Adobe Pass.
    @POST("authorization/adobe/device")
    Observable<Response<List<AccessToken>>> adobeDeviceLogin(@Body AccountTokenByCodeRequest odConstraints,
                                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                      @Query("lang") String acceptLanguage);

    // ### POST /authorization/device/code
    //
    @POST("authorization/device/code")
    Observable<Response<Object>> generateDeviceAuthorizationCode(@Body DeviceRegistrationRequest device,
                                                          @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                          @Query("lang") String acceptLanguage);

    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("authorization/subscription/sso")
    Observable<Response<SubscriptionSsoResponse>> subscriptionSso( @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                            @Query("lang") String acceptLanguage);

    /**
     * Unlike subscriptionSso, this sign-on declares no fixed headers. The SingleSignOnRequest body
     * is serialized by the configured converter. The reply is parsed as a list of AccessToken, the
     * same shape signOnWithAzurePgt and the device logins return.
     */
    @POST("authorization/sso")
    Observable<Response<List<AccessToken>>> singleSignOn(@Body SingleSignOnRequest singleSignOnRequest3,
                                                  @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                  @Query("lang") String acceptLanguage);

    // ### DELETE /authorization
    @Headers({"type: accountAuth", "scope: Catalog"})
    @DELETE("authorization")
    Observable<Response<Void>> signOut(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                @Query("lang") String acceptLanguage);

    // ### GET /authorization/adobe/mvpd
    //
    // launch url for a MVPD brand
    @GET("authorization/adobe/mvpd")
    Observable<Response<ServiceError>> initMvpdAuth(@Query("mvpdId") String mvpdProviderId,
                                             @Query("deviceCode") String deviceCode,
                                             @Query("redirectUrl") String redirectUrl,
                                             @Query("domainName") String domainName,
                                             @Query("deviceType") String deviceType,
                                             @Query("ff") ScheduleChannelIds experimentalFeatures,
                                             @Query("lang") String acceptLanguage);

    // ### GET /authorization/adobe/mvpd/device
    //
    // launch url for a MVPD brand
    @Headers({"type: accountAuth", "scope: Catalog"})
    @GET("authorization/adobe/mvpd/device")
    Observable<Response<Object>> initMvpdAuthForDevice(@Query("mvpdId") String mvpdProviderId,
                                                @Query("deviceCode") String deviceCode,
                                                @Query("deviceAuthCode") String deviceResponseToken,
                                                @Query("deviceType") String deviceType,
                                                @Query("redirectUrl") String redirectUrl,
                                                @Query("domainName") String domainName,
                                                @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                @Query("lang") String acceptLanguage);

    // ### POST /authorization/refresh
    //
    // Refresh access token.
    @POST("authorization/refresh")
    Observable<Response<AccessToken>> refreshToken(@Body TokenRefreshRequest tokenRefreshRequest,
                                            @Query("ff") ScheduleChannelIds experimentalFeatures,
                                            @Query("lang") String acceptLanguage);

    /**
     * Exchanges a ProfileTokenRequest body for a list of AccessToken and carries the accountAuth
     * and Catalog headers. By contrast, refreshToken sends no fixed headers and expects a single
     * AccessToken.
     */
    @Headers({"type: accountAuth", "scope: Catalog"})
    @POST("authorization/profile")
    Observable<Response<List<AccessToken>>> getProfileToken(@Body ProfileTokenRequest getProfileTokenInputModel,
                                                     @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                     @Query("lang") String acceptLanguage);
}
