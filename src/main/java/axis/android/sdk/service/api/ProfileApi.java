/*
 * Declares Retrofit endpoints under account/profile for per-profile state: profile details,
 * favourites, next playback item, bookmarks, ratings, watched positions, continue-watching and
 * downloads. Bookmarks, ratings and watched state each follow one pattern. A map read covers the
 * whole set, PUT and GET calls address a single item by an itemId path segment, and a paged list
 * accepts page, page_size, ordering and filter query values. Every method declares the same fixed
 * type and scope headers, profileAuth and Catalog. Every method also forwards ff and lang as query
 * parameters.
 */
package axis.android.sdk.service.api;

import java.util.List;
import java.util.Map;

import params.ScheduleChannelIds;

import org.joda.time.DateTime;

import app.model3.ItemsDownloadRequest;
import app.model3.BeinUserFavourites;
import app.model3.Bookmark;
import app.model3.UpdateItemDownloadRequest;
import app.model3.NextPlaybackItem;
import app.model3.UserRating;
import app.model3.Watched;
import app.model3.Favourites;
import app.model3.ItemDownloadInfo;
import app.model3.ProfileDetail;
import app.model3.ItemDownloadSummary;
import app.model3.ItemList;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Returned Observables are cold and wrap a Retrofit Response, so non-2xx replies come back as
 * values with a null body. The map-returning reads getBookmarks, getRatings and getWatched need
 * the configured converter to build their declared key and value types, including Joda DateTime
 * for bookmarks. Paged lists send page and page_size only when non-null. Retrofit URL-encodes
 * itemId path values, so an id containing a slash stays a single segment. bookmarkItem, rateItem
 * and setItemWatchedStatus are PUTs without a body, so Retrofit sends an empty body. rating and
 * position travel as query values.
 */
public interface ProfileApi {

    // ### GET /account/profile
    //
    // Gets user profile fields.
    @GET("account/profile")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<ProfileDetail>> getProfile(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                            @Query("lang") String acceptLanguage);

    // ### GET /account/profile/favourites
    //
    // Gets user favourites.
    @GET("account/profile/favourites")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<BeinUserFavourites>> retrieveUserFavourites(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                         @Query("lang") String acceptLanguage);

    // ### PUT /account/profile/favourites
    // Updates user favourites.
    @PUT("account/profile/favourites")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<BeinUserFavourites>> updateAmplifyUserFavourites(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                              @Query("lang") String acceptLanguage,
                                                              @Body Favourites favourites);

    // ### GET /account/profile/items/{itemId}/next
    //
    // resource for retrieving next playback item for a specified item
    @GET("account/profile/items/{itemId}/next")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<NextPlaybackItem>> getNextPlaybackItem(@Path("itemId") String itemId,
                                                        @Query("max_rating") String maxRating,
                                                        @Query("expand") String expandType,
                                                        @Query("device") String device,
                                                        @Query("sub") String subscription,
                                                        @Query("segments") ScheduleChannelIds segments,
                                                        @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                        @Query("lang") String acceptLanguage);


    // ### GET /account/profile/bookmarks
    @GET("account/profile/bookmarks")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Map<String, DateTime>>> getBookmarks(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                      @Query("lang") String acceptLanguage);

    // ### PUT /account/profile/bookmarks/{itemId}
    @PUT("account/profile/bookmarks/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Bookmark>> bookmarkItem(@Path("itemId") String itemId,
                                         @Query("ff") ScheduleChannelIds experimentalFeatures,
                                         @Query("lang") String acceptLanguage);

    // ### GET /account/profile/bookmarks/{itemId}
    @GET("account/profile/bookmarks/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Bookmark>> getItemBookmark(@Path("itemId") String itemId,
                                            @Query("ff") ScheduleChannelIds experimentalFeatures,
                                            @Query("lang") String acceptLanguage);

    // ### DELETE /account/profile/bookmarks/{itemId}
    @DELETE("account/profile/bookmarks/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Void>> deleteItemBookmark(@Path("itemId") String itemId,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);

    // ### GET /account/profile/bookmarks/list
    @GET("account/profile/bookmarks/list")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<ItemList>> getBookmarkList(@Query("page") Integer pageId,
                                            @Query("page_size") Integer pageSize,
                                            @Query("order") String order,
                                            @Query("item_type") String itemTypeFilter,
                                            @Query("device") String device,
                                            @Query("sub") String subscription,
                                            @Query("segments") ScheduleChannelIds segments,
                                            @Query("ff") ScheduleChannelIds experimentalFeatures,
                                            @Query("lang") String acceptLanguage);

    // ### GET /account/profile/ratings
    @GET("account/profile/ratings")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Map<String, Integer>>> getRatings(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                   @Query("lang") String acceptLanguage);

    // ### PUT /account/profile/ratings/{itemId}
    @PUT("account/profile/ratings/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<UserRating>> rateItem(@Path("itemId") String itemId,
                                       @Query("rating") Integer ratingValue,
                                       @Query("ff") ScheduleChannelIds experimentalFeatures,
                                       @Query("lang") String acceptLanguage);

    // ### GET /account/profile/ratings/{itemId}
    @GET("account/profile/ratings/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<UserRating>> getItemRating(@Path("itemId") String itemId,
                                            @Query("ff") ScheduleChannelIds experimentalFeatures,
                                            @Query("lang") String acceptLanguage);

    // ### GET /account/profile/ratings/list
    @GET("account/profile/ratings/list")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<ItemList>> getRatingsList(@Query("page") Integer page,
                                           @Query("page_size") Integer pageSize,
                                           @Query("order") String order,
                                           @Query("order_by") String orderBy,
                                           @Query("item_type") String itemTypeFilter,
                                           @Query("device") String device,
                                           @Query("sub") String subscription,
                                           @Query("segments") ScheduleChannelIds segments,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);

    // ### GET /account/profile/watched
    @GET("account/profile/watched")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Map<String, Watched>>> getWatched(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                   @Query("lang") String acceptLanguage);

    // ### PUT /account/profile/watched/{itemId}
    @PUT("account/profile/watched/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Watched>> setItemWatchedStatus(@Path("itemId") String itemId,
                                                @Query("position") Integer position,
                                                @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                @Query("lang") String acceptLanguage);

    // ### GET /account/profile/watched/{itemId}
    @GET("account/profile/watched/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Watched>> getItemWatchedStatus(@Path("itemId") String itemId,
                                                @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                @Query("lang") String acceptLanguage);

    // ### DELETE /account/profile/watched
    @DELETE("account/profile/watched")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Void>> deleteWatched(@Query("item_ids") ScheduleChannelIds itemIds,
                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                      @Query("lang") String acceptLanguage);

    // ### GET /account/profile/watched/list
    @GET("account/profile/watched/list")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<ItemList>> getWatchedList(@Query("page") Integer page,
                                           @Query("page_size") Integer pageSize,
                                           @Query("completed") Boolean completed,
                                           @Query("order") String order,
                                           @Query("order_by") String orderBy,
                                           @Query("item_type") String itemTypeFilter,
                                           @Query("device") String device,
                                           @Query("sub") String subscription,
                                           @Query("segments") ScheduleChannelIds segments,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);

    // ### GET /account/profile/continue-watching/list
    //
    // Get the continue watching for this user
    @GET("account/profile/continue-watching/list")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<ItemList>> getContinueWatchingList(@Query("show_item_type") String showItemType,
                                                    @Query("include") ScheduleChannelIds include,
                                                    @Query("page") Integer pageId,
                                                    @Query("page_size") Integer pageSize,
                                                    @Query("max_rating") String maxRating,
                                                    @Query("device") String device,
                                                    @Query("sub") String subscription,
                                                    @Query("segments") ScheduleChannelIds segments,
                                                    @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                    @Query("lang") String acceptLanguage);

    // ### DELETE /account/profile/continue-watching/{itemId}
    //
    // Excludes the given item from the resume points list.
    @DELETE("account/profile/continue-watching/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Void>> excludeItemResumePoint(@Path("itemId") String itemId,
                                               @Query("ff") ScheduleChannelIds experimentalFeatures,
                                               @Query("lang") String acceptLanguage);

    //Download
    //
    //get item's download info
    @GET("account/profile/downloads/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<ItemDownloadInfo>> startItemDownload(@Path("itemId") String itemId,
                                                      @Query("deviceId") String deviceId,
                                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                      @Query("lang") String acceptLanguage);

    //update item's download info
    @POST("account/profile/downloads/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<ItemDownloadInfo>> updateItemDownload(@Path("itemId") String itemId,
                                                       @Body UpdateItemDownloadRequest request,
                                                       @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                       @Query("lang") String acceptLanguage);

    /**
     * Shares its path template with startItemDownload, which issues a GET despite its name, and
     * updateItemDownload, which is a POST; only the HTTP verb selects the operation. This DELETE
     * carries deviceId as a query parameter, dropped if null. Its Void body type makes Retrofit
     * discard any response body, so callers check only the Response status.
     */
    @DELETE("account/profile/downloads/{itemId}")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Void>> deleteItemDownload(@Path("itemId") String itemId,
                                           @Query("deviceId") String deviceId,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);

    // get all user's downloads
    @GET("account/profile/downloads")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<List<ItemDownloadSummary>>> getItemsDownload(@Query("ff") ScheduleChannelIds experimentalFeatures,
                                                              @Query("lang") String acceptLanguage);

    // ### POST /account/profile/downloads
    //
    @POST("account/profile/downloads")
    @Headers({"type: profileAuth", "scope: Catalog"})
    Observable<Response<Void>> updateDownloads(@Query("deviceId") String deviceId,
                                        @Body ItemsDownloadRequest request,
                                        @Query("ff") ScheduleChannelIds experimentalFeatures,
                                        @Query("lang") String acceptLanguage);
}
