/*
 * Declares Retrofit HTTP endpoints for app-level data: configuration, pages, item plans, MVPD
 * lists and logos, deeplinking previews, catalog, partner and operator lists, promotional
 * subscriptions, proxied requests and device vouchers. Each method returns an RxJava Observable
 * that wraps a Retrofit Response. Callers therefore read the status code and body themselves. A
 * non-2xx reply still arrives as a value, while transport and conversion failures arrive as
 * errors. Every method forwards the ff and lang values as query parameters. All paths are relative
 * and resolve against the client's base URL.
 */
package axis.android.sdk.service.api;

import java.util.List;

import params.ScheduleChannelIds;

import app.model3.AppConfig;
import app.model3.Page;
import app.model3.Mvpd;
import app.model3.Plan;
import app.model3.ProxyRequest;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface AppApi {

    // ### GET /config
    //
    //retrieve configuration information for the app
    @GET("config")
    Observable<Response<AppConfig>> getAppConfig(@Query("include") ScheduleChannelIds include,
                                          @Query("appName") String appName,
                                          @Query("appVersion") String appVersion,
                                          @Query("device") String device,
                                          @Query("sub") String subscription,
                                          @Query("segments") ScheduleChannelIds segments,
                                          @Query("ff") ScheduleChannelIds experimentalFeatures,
                                          @Query("lang") String acceptLanguage);

    // ### GET /items/{id}/plans
    //
    @GET("items/{id}/plans")
    Observable<Response<List<Plan>>> getItemPlans(@Path("id") String itemId,
                                           @Query("use_custom_id") Boolean customId,
                                           @Query("device") String device,
                                           @Query("sub") String subscription ,
                                           @Query("segments") ScheduleChannelIds segments,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);

    // ### GET /adobe/mvpd/list
    //
    // Get Adobe.Pass MVPD List.
    @GET("adobe/mvpd/list")
    Observable<Response<List<Mvpd>>> getMvpdList(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                          @Query("lang") String acceptLanguage);

    // ### GET /adobe/mvpd/logo
    //
    // Get An MVPD logo.
    @GET("adobe/mvpd/logo")
    Observable<Response<Void>> getMvpdLogo(@Query("mvpdId") String mvpdId,
                                    @Query("ff") ScheduleChannelIds experimentalFeatures,
                                    @Query("lang")String acceptLanguage);

    // GET /page
    /**
     * Fetches the page with the given path
     */
    @GET("page")
    Observable<Response<Page>> getPage(@Query("path") String pageQuery,
                                @Query("list_page_size") Integer maxList,
                                @Query("list_page_size_large") Integer maxListLarge,
                                @Query("max_list_prefetch") Integer maxListPrefetch,
                                @Query("item_detail_expand") String expand,
                                @Query("item_detail_select_season") String season,
                                @Query("text_entry_format") String textEntryFormat,
                                @Query("max_rating") String maxRating,
                                @Query("device") String device,
                                @Query("sub") String subscription,
                                @Query("segments") ScheduleChannelIds segments,
                                @Query("ff") ScheduleChannelIds experimentalFeatures,
                                @Query("lang") String acceptLanguage);

    // ### GET /preview/list
    //
    // Returns the deeplinking preview list.
    @GET("preview/list")
    Observable<Response<Object>> getDeeplinkingPreview(@Query("device") String device,
                                                @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                @Query("lang") String acceptLanguage);

    // ### GET /catalog/list
    //
    // Get DCB subscriptions catalog list.
    @GET("catalog/list")
    Observable<Response<List<Object>>> getSubscriptionDcbCatalog(@Query("includeHidden") Boolean includeHiddenProducts,
                                                          @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                          @Query("lang") String acceptLanguage);

    // ### GET /partners/list
    //
    // Get partners list.
    @GET("partners/list")
    Observable<Response<List<Object>>> getPartnersList(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                @Query("lang") String acceptLanguage);

    // ### GET /mobileoperators/list
    //
    // Get mobile operators list.
    @GET("mobileoperators/list")
    Observable<Response<List<Object>>> getMobileOperators(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                   @Query("lang") String acceptLanguage);

    // POST /proxy
    //
    // Send a proxy request
    @POST("proxy")
    Observable<Response<String>> postProxyRequest(@Body ProxyRequest proxyRequest,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);

    // ### GET /config/subscriptions
    //
    // Retrieves a list of promotional subscriptions.
    @GET("config/subscriptions")
    Observable<Response<Object>> getPromotionalSubscriptions(@Query("promoCode") String promoCode,
                                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                      @Query("lang") String acceptLanguage,
                                                      @Query("segments") ScheduleChannelIds segments);

    // ### GET /devices/{id}/voucher
    //
    // Get a voucher for the device with the given id.
    @GET("devices/{id}/voucher")
    @Headers({"type: apiKeyAuth", "scope: "})
    Observable<Response<String>> getDeviceVoucher(@Path("id") String stbSn,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);
}
