/*
 * Base class for analytics event mappers, built on two shared collaborators: an AnalyticsModel
 * that keeps a cache, sends payloads and assembles payload contexts, and an AnalyticsDataMapper
 * that turns pages, entries, items, errors and offers into analytics objects. Most protected
 * helpers pass their arguments unchanged to the data mapper. The getContext overloads map
 * whichever pieces they receive and hand them to the model's getPayloadContext to combine.
 * addEntryToCache and the search-results overload of getContext write into the model's cache as a
 * side effect, and addToEventList sends a finished payload through the model.
 */
package axis.android.sdk.client.analytics.mappers;

import axis.android.sdk.client.analytics.AnalyticsModel;
import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.client.util.video.VideoState;

import java.util.HashMap;
import java.util.Map;

import analytics.events2.BrowseEvent;
import analytics.events2.PlaybackEvent;

import app.payload.ErrorInfo;
import app.payload.ImageObject;
import app.payload.NextPlaybackItem;
import app.payload.PayloadContext;
import app.payload.PayloadEvent;
import app.payload.PlaybackDetail;

import app.model3.BeinSearchResults;
import app.model3.ItemSummary;
import app.model3.Offer;
import app.model3.Page;
import app.model3.PageEntry;

public class BaseEventMapper<T> {
    private final AnalyticsModel analyticsModel;
    private final AnalyticsDataMapper analyticsDataMapper;

    /**
     * Holds whatever value a caller stores with setType; no method here reads it, so it stays null
     * until setType runs.
     */
    private T type;

    public BaseEventMapper(AnalyticsModel analyticsModel, AnalyticsDataMapper analyticsDataMapper) {
        this.analyticsModel = analyticsModel;
        this.analyticsDataMapper = analyticsDataMapper;
    }

    protected void addEntryToCache(Page page, PageEntry entry) {
        // Nothing is returned: the entry context built from the page and entry goes only into the
        // model's cache.
        analyticsModel.addToCache(analyticsDataMapper.mapToEntryContext(page, entry));
    }

    protected void addToEventList(PayloadEvent payload) {
        // The payload goes straight to the model's sendEventPayload; no list is kept in this
        // class.
        analyticsModel.sendEventPayload(payload);
    }

    public PayloadContext getContext() {
        return analyticsModel.getPayloadContext();

    }

    protected Object getErrorDetail(ErrorInfo eventInfo) {
        return analyticsDataMapper.getErrorDetail(eventInfo);
    }

    protected Map<String, Object> getPlayBackDetail(PlaybackEvent.PlaybackAction action,
                                                    PlaybackDetail playbackDetail) {
        return analyticsDataMapper.getPlayBackDetail(action, playbackDetail);
    }

    public T getType() {
        return type;
    }

    /**
     * Builds a map from category key to result count, adding a category only when its result set
     * exists and has a size above zero. For example, TV size 3, news size 0 and matches null give
     * a map with only the TV key mapped to 3. When no category has results the map is empty rather
     * than null. Keys are the BrowseParam constants' toString values.
     */
    protected Map<String, Object> mapDetailPageResultByType(BeinSearchResults matchDetailResult) {
        Map<String, Object> data = new HashMap<>();

        if (matchDetailResult.getTv() != null && matchDetailResult.getTv().getSize() > 0) {
            data.put(BrowseEvent.BrowseParam.TV.toString(), matchDetailResult.getTv().getSize());
        }

        if (matchDetailResult.getMatches() != null && matchDetailResult.getMatches().getSize() > 0) {
            data.put(BrowseEvent.BrowseParam.MATCHES.toString(), matchDetailResult.getMatches().getSize());
        }


        if (matchDetailResult.getNews() != null && matchDetailResult.getNews().getSize() > 0) {
            data.put(BrowseEvent.BrowseParam.NEWS.toString(), matchDetailResult.getNews().getSize());
        }

        if (matchDetailResult.getCompetitions() != null && matchDetailResult.getCompetitions().getSize() > 0) {
            data.put(BrowseEvent.BrowseParam.COMPETITIONS.toString(), matchDetailResult.getCompetitions().getSize());
        }

        if (matchDetailResult.getTrailers() != null && matchDetailResult.getTrailers().getSize() > 0) {
            data.put(BrowseEvent.BrowseParam.TRAILERS.toString(), matchDetailResult.getTrailers().getSize());
        }
        return data;
    }

    protected Object mapDownloadDetail(String state, String contentId) {
        return analyticsDataMapper.mapDownloadDetail(state, contentId);
    }

    protected ErrorInfo mapErrorDetail(PayloadEvent.EventType eventType, AxisServiceError axisServiceError) {
        return analyticsDataMapper.mapErrorDetail(eventType, axisServiceError);
    }

    protected NextPlaybackItem mapNextPlaybackItem(ItemSummary nextPlaybackItem) {
        return analyticsDataMapper.mapNextPlaybackItem(nextPlaybackItem);
    }

    protected Object mapOfferDetail(Offer itemOffer) {
        return analyticsDataMapper.mapOfferDetail(itemOffer);
    }

    protected PlaybackDetail mapPlaybackDetail(String videoUri, int codeBitrate) {
        return analyticsDataMapper.mapPlaybackDetail(videoUri, codeBitrate);
    }

    protected Object mapSubscriptionDetail(String productCode, String contentId, String action) {
        return analyticsDataMapper.mapSubscriptionDetail(productCode, contentId, action);
    }

    protected ImageObject mapToImageObject(ItemSummary itemSummary, ImageType placeholderType) {
        return analyticsDataMapper.mapToImageObject(itemSummary, placeholderType);
    }

    protected Object mapUserDetail(String event, String username) {
        return analyticsDataMapper.mapUserDetail(event, username);
    }

    public void setType(T type) {
        this.type = type;
    }

    public PayloadContext getContext(Page page) {
        // Combines a page context with an item context taken from page.getItem(), so page must be
        // non-null.
        return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(page), analyticsDataMapper.mapToItemContext(page.getItem()));
    }

    /**
     * The mapErrorDetail overloads differ only in whether the failure is a service error or a
     * Throwable and whether an explicit error code is supplied; each forwards unchanged to the
     * data mapper.
     */
    protected ErrorInfo mapErrorDetail(PayloadEvent.EventType eventType, AxisServiceError axisServiceError, int errorCode) {
        return analyticsDataMapper.mapErrorDetail(eventType, axisServiceError, errorCode);
    }

    protected ErrorInfo mapErrorDetail(PayloadEvent.EventType eventType, Throwable throwable, int errorCode) {
        return analyticsDataMapper.mapErrorDetail(eventType, throwable, errorCode);
    }

    protected ErrorInfo mapErrorDetail(PayloadEvent.EventType eventType, Throwable throwable) {
        return analyticsDataMapper.mapErrorDetail(eventType, throwable);
    }

    public PayloadContext getContext(PageRoute pageRoute) {
        return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(pageRoute));
    }

    public PayloadContext getContext(Page page, PageEntry pageEntry) {
        return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(page), analyticsDataMapper.mapToEntryContext(page, pageEntry));
    }


    public PayloadContext getContext(Page page, PageEntry pageEntry, ImageType placeholderType) {
        return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(page), analyticsDataMapper.mapToEntryContext(page, pageEntry, placeholderType));
    }

    public PayloadContext getContext(Page page, BeinSearchResults beinSearchResults) {
        // The mapped search results are cached in the model before the context is built, so the
        // search data is stored even though the returned context carries only the page.
        analyticsModel.addSearchResultsToCache(analyticsDataMapper.mapToPageSearch(beinSearchResults));
        return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(page));
    }

    public PayloadContext getContext(Page page, PageEntry pageEntry, ItemSummary item) {
        // The video context is mapped with a null video state, so it describes the item without
        // playback state.
        return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(page), analyticsDataMapper.mapToEntryContext(page, pageEntry), analyticsDataMapper.mapToItemContext(item), analyticsDataMapper.mapToVideoContext(item, null));
    }

    public PayloadContext getContext(Page page, ItemSummary item) {
        // When the model already reports an available entry, only page and item contexts are
        // passed. Otherwise an entry context is built from the page's first entry, which requires
        // at least one entry, and a video context with null state is added.
        if (analyticsModel.isEntryAvailable()) {
            return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(page), analyticsDataMapper.mapToItemContext(item));
        } else {
            return analyticsModel.getPayloadContext(analyticsDataMapper.mapToPageContext(page), analyticsDataMapper.mapToEntryContext(page, page.getEntries().get(0)), analyticsDataMapper.mapToItemContext(item), analyticsDataMapper.mapToVideoContext(item, null));
        }
    }

    public PayloadContext getContext(PageRoute pageRoute, ItemSummary item, VideoState state) {
        // Null-tolerant: a null route gives a null page slot, and a null item gives null item and
        // video slots; for example, a route with no item passes only a page context and two nulls.
        return analyticsModel.getPayloadContext(pageRoute != null ? analyticsDataMapper.mapToPageContext(pageRoute) : null, item != null ? analyticsDataMapper.mapToItemContext(item) : null, item != null ? analyticsDataMapper.mapToVideoContext(item, state) : null);
    }

    public PayloadContext getContext(PageRoute pageRoute, ItemSummary item, VideoState state, Object videoType) {
        // videoType reaches only the item context mapping; the video context still depends on the
        // item and state alone.
        return analyticsModel.getPayloadContext(pageRoute != null ? analyticsDataMapper.mapToPageContext(pageRoute) : null, item != null ? analyticsDataMapper.mapToItemContext(item, videoType) : null, item != null ? analyticsDataMapper.mapToVideoContext(item, state) : null);
    }

    public PayloadContext getContext(PageRoute pageRoute, ItemSummary item) {
        // The third slot is passed as an explicit null, so no video context is attached even when
        // an item is present.
        return analyticsModel.getPayloadContext(pageRoute != null ? analyticsDataMapper.mapToPageContext(pageRoute) : null, item != null ? analyticsDataMapper.mapToItemContext(item) : null, null);
    }
}
