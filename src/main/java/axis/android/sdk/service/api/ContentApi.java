package axis.android.sdk.service.api;

import java.math.BigDecimal;
import java.util.List;

import params.ScheduleChannelIds;

import org.joda.time.LocalDate;

import app.model3.MediaFile;
import app.model3.NextPlaybackItem;
import app.model3.ItemScheduleList;
import app.model3.Plan;
import app.model3.ItemDetail;
import app.model3.BeinSearchResults;
import app.model3.ItemList;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface ContentApi {

    /**
     * Retrieve metadata for the specified item
     *
     * @param itemId                 The item id to retrieve
     * @param maxRating              Only return a rating below this value, or unrated content
     * @param expand                 Expand for seasons/episodes relationship on series
     * @param selectSeason           Season to select when retrieving from season
     * @param useCustomId            Indicates if the item id should be reinterpreted as a custom ID
     * @param device                 Filter by device
     * @param subscription           Filter by subscription
     * @param segments               List of segments to use when filtering content
     * @param experimentalFeatures   List of experimental features enabled
     * @return Response containing the ItemDetail matching the requested id.
     */
    @GET("items/{id}")
    Observable<Response<ItemDetail>> getItem(@Path("id") String itemId,
                                      @Query("max_rating") String maxRating,
                                      @Query("expand") String expand,
                                      @Query("select_season") String selectSeason,
                                      @Query("use_custom_id") Boolean useCustomId,
                                      @Query("device") String device,
                                      @Query("sub") String subscription,
                                      @Query("segments") ScheduleChannelIds segments,
                                      @Query("ff") ScheduleChannelIds experimentalFeatures,
                                      @Query("lang") String acceptLanguage);

    // ### GET /items/{id}/children
    //
    // Retrieve the children of an item
    @GET("items/{id}/children")
    Observable<Response<ItemList>> getItemChildrenList(@Path("id") String itemId,
                                                @Query("page") Integer pageId,
                                                @Query("page_size") Integer pageSize,
                                                @Query("max_rating") String maxRating,
                                                @Query("order") String order,
                                                @Query("device") String device,
                                                @Query("sub") String subscription,
                                                @Query("segments") ScheduleChannelIds segments,
                                                @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                @Query("lang") String acceptLanguage);

    // ### GET /items/{id}/related
    //
    // Retrieve the items related to an item
    @GET("items/{id}/related")
    Observable<Response<ItemList>> getItemRelatedList(@Path("id") String itemId,
                                               @Query("page") Integer pageId,
                                               @Query("page_size") Integer pageSize,
                                               @Query("max_rating") String maxRating,
                                               @Query("device") String device,
                                               @Query("sub") String subscription,
                                               @Query("segments") ScheduleChannelIds segments,
                                               @Query("ff") ScheduleChannelIds experimentalFeatures,
                                               @Query("lang") String acceptLanguage);

    /**
     * Retrieve list of items that contains id as an ancestor
     * Supports paging.
     *
     * @return Response containing the ItemList.
     */
    @GET("lists/{id}")
    Observable<Response<ItemList>> getList(@Path("id") String itemId,
                                    @Query("page") Integer pageId,
                                    @Query("page_size") Integer pageSize,
                                    @Query("max_rating") String maxRating,
                                    @Query("order") String order,
                                    @Query("order_by") String orderBy,
                                    @Query("param") String param,
                                    @Query("item_type") String itemTypeFilter,
                                    @Query("device") String device,
                                    @Query("sub") String subscription,
                                    @Query("segments") ScheduleChannelIds segments,
                                    @Query("ff") ScheduleChannelIds experimentalFeatures,
                                    @Query("lang") String acceptLanguage);

    /**
     * Retrieve lists data
     *
     * @param ids                     ids of the lists to retrieve
     * @param maxListItems            max number of items returned in each list
     * @param maxRating               Only return a rating below this value, or unrated content
     * @param order                   Ascending/Descending
     * @param orderBy                 Index attribute to order by
     * @param itemTypeFilter          Comma seperated list of item types
     * @param device                  Filter by device
     * @param subscriptions           Filter is the data is allowed for these subscriptions.
     * @param segments                Filter by the given segments
     * @param experimentalFeatures    List of experimental features enabled
     *
     * @return Response containing the list of ItemLists.
     */
    @GET("lists")
    Observable<Response<List<ItemList>>> getLists(@Query("ids") ScheduleChannelIds ids,
                                           @Query("page_size") Integer maxListItems,
                                           @Query("max_rating") String maxRating,
                                           @Query("order") String order,
                                           @Query("order_by") String orderBy,
                                           @Query("item_type") String itemTypeFilter,
                                           @Query("device") String device,
                                           @Query("sub") String subscriptions,
                                           @Query("segments") ScheduleChannelIds segments,
                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                           @Query("lang") String acceptLanguage);


    /**
     * Gets next playback item for an item
     *
     * @param itemId                  Item Id.
     * @param maxRating               maximal content rating of returned next playback item
     * @param expand                  Specifies level of information to expand when references to other entities (like children etc.) are found
     * @param device                  Filter by device
     * @param segments                Filter by the given segments
     * @param experimentalFeatures    List of experimental features enabled
     *
     * @return Response containing the NextPlaybackItem.
     */
    @GET("items/{itemId}/next")
    Observable<Response<NextPlaybackItem>> getAnonNextPlaybackItem(
            @Path("itemId") String itemId,
            @Query("max_rating") String maxRating,
            @Query("expand") String expand,
            @Query("device") String device,
            @Query("segments") ScheduleChannelIds segments,
            @Query("ff") ScheduleChannelIds experimentalFeatures,
            @Query("lang")String acceptLanguage);

    /**
     * Fetches collection of schedules
     * Optionally makes a query to filter by settings like start-date and duration or channel.
     *
     * @return Response containing the list of ItemScheduleList items
     */
    @GET("schedules")
    Observable<Response<List<ItemScheduleList>>> getSchedules(@Query("channels") ScheduleChannelIds channelIds,
                                                       @Query("date") LocalDate date,
                                                       @Query("hour") Integer hour,
                                                       @Query("duration") Integer duration,
                                                       @Query("intersect") Boolean intersect,
                                                       @Query("channelType") String channelType,
                                                       @Query("competitions") ScheduleChannelIds competitionIds,
                                                       @Query("sports") ScheduleChannelIds sportIds,
                                                       @Query("preventEmptyChannels") Boolean preventEmptyChannels,
                                                       @Query("device") String device,
                                                       @Query("sub") String subscription,
                                                       @Query("segments") ScheduleChannelIds segments,
                                                       @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                       @Query("lang") String acceptLanguage);

    // ### GET /items/{id}/videos
    //
    // Retrieve an items media files
    @GET("items/{id}/videos")
    Observable<Response<List<MediaFile>>> getPublicItemMediaFiles(@Path("id") String itemId,
                                                           @Query("delivery") List<String> deliveryType,
                                                           @Query("resolution") String quality,
                                                           @Query("formats") ScheduleChannelIds mediaFormats,
                                                           @Query("device") String device,
                                                           @Query("sub") String subscription,
                                                           @Query("segments") ScheduleChannelIds segments,
                                                           @Query("ff") ScheduleChannelIds experimentalFeatures,
                                                           @Query("lang") String acceptLanguage);


    // ### GET /plan/list
    //
    // get list of plans
    @GET("plan/list")
    Observable<Response<List<Plan>>> getSubscriptionPlans(@Query("lang") String acceptLanguage);

    // ### GET /plans/{id}
    //
    // get particular plan
    @GET("plans/{id}")
    Observable<Response<Object>> getPlan(@Path("id") BigDecimal planId,
                                  @Query("device") String device,
                                  @Query("sub") String subscription,
                                  @Query("segments") ScheduleChannelIds segments,
                                  @Query("ff") ScheduleChannelIds experimentalFeatures,
                                  @Query("lang") String acceptLanguage);

    // ### GET /video/diva/{id}/videometadata
    //
    // get video metadata
    @GET("video/diva/{id}/videometadata")
    Observable<Response<Object>> getVideoMetaData(@Path("id") String streamId,
                                           @Query("device") String device);


    // ### GET /search
    //
    // Invokes a full text search query and retrieves any results matching the search query.
    @GET("search")
    Observable<Response<BeinSearchResults>> search(@Query("term") String searchTerm,
                                        @Query("group") Boolean groupResults,
                                        @Query("max_results") Integer maxResults,
                                        @Query("device") String device,
                                        @Query("sub") String subscription,
                                        @Query("segments") ScheduleChannelIds segments,
                                        @Query("ff") ScheduleChannelIds experimentalFeatures,
                                        @Query("lang") String acceptLanguage);
}
