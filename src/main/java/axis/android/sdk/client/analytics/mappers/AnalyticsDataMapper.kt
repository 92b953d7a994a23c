/*
 * Converts playback, error, offer, download, subscription and user data into the key-value maps
 * and payload objects that analytics events carry. Each detail method builds a new HashMap keyed
 * by the string form of an event enum constant, so callers get a map they can mutate and extend.
 * Error methods turn either an AxisServiceError or a plain Throwable into ErrorInfo, sharing the
 * private isFatal, isVideoError and getErrorCode rules. Context methods (page, entry, item, image,
 * search, video) pass straight through to the injected AnalyticsContextMapper, and the
 * nullable-item overloads return null early. Offer detail is the only place the ConfigModel is
 * read.
 */
package axis.android.sdk.client.analytics.mappers

import analytics.events2.DownloadEvent.DownloadParam
import analytics.events2.ItemEvent.ItemKey
import analytics.events2.PlaybackEvent.PlaybackAction
import analytics.events2.PlaybackEvent.PlaybackKey
import analytics.events2.ServiceErrorEvent.ErrorParam
import analytics.events2.ServiceErrorEvent.ServiceErrorType
import analytics.events2.SubscriptionEvent.SubscriptionKey
import analytics.events2.UserEvent.UserEventKey
import app.model3.BeinSearchResults as SearchResults
import app.model3.ItemSummary
import app.model3.Offer
import app.model3.Page
import app.model3.PageEntry
import app.payload.ChannelDetails
import app.payload.ErrorInfo
import app.payload.ImageObject
import app.payload.ItemDetails
import app.payload.NextPlaybackItem
import app.payload.PageInfo
import app.payload.PageSearch
import app.payload.PayloadContextsItemVideo
import app.payload.PayloadEvent.EventType
import app.payload.PlaybackDetail
import app.util.TimeUtils
import axis.android.sdk.client.base.network.AxisServiceError
import axis.android.sdk.client.base.network.util.NetworkUtils
import axis.android.sdk.client.config.ConfigModel
import axis.android.sdk.client.page.PageRoute
import axis.android.sdk.client.util.image.ImageType
import axis.android.sdk.client.util.video.VideoState
import java.text.MessageFormat

/**
 * Holds no mutable state of its own; each call reads only its arguments, the context mapper and
 * the current config.
 */
@Suppress("ComplexMethod")
class AnalyticsDataMapper(private val analyticsContextMapper: AnalyticsContextMapper,
                          private val configModel: ConfigModel) {
    private companion object {
        /**
         * MessageFormat pattern that joins its two arguments with no separator; for example,
         * arguments printing as "X" and "HD" give "XHD".
         */
        const val FORMAT_SKU = "{0}{1}"
    }

    /**
     * Copies every ErrorInfo field into the map, nulls included, so all seven keys are present
     * even when a field is unset.
     */
    fun getErrorDetail(analyticError: ErrorInfo): MutableMap<String, Any?> {
        val errorDetail = hashMapOf<String, Any?>()
        errorDetail[ErrorParam.TYPE.toString()] = analyticError.type
        errorDetail[ErrorParam.CODE.toString()] = analyticError.code
        errorDetail[ErrorParam.STATUS.toString()] = analyticError.status
        errorDetail[ErrorParam.MESSAGE.toString()] = analyticError.message
        errorDetail[ErrorParam.PATH.toString()] = analyticError.path
        errorDetail[ErrorParam.DATA.toString()] = analyticError.data
        errorDetail[ErrorParam.IS_FATAL.toString()] = analyticError.isFatal

        return errorDetail
    }

    /**
     * Which keys appear depends on the action. Requested and initialized carry path and wait time.
     * Playing adds duration, position and percent. The progress-style actions drop wait time.
     * Chain-play carries only countdown and next item, and error omits percent. Any other action
     * yields an empty map rather than failing.
     */
    fun getPlayBackDetail(type: PlaybackAction, playback: PlaybackDetail): MutableMap<String, Any?> {
        val playerDetail = hashMapOf<String, Any?>()
        when (type) {
            PlaybackAction.VIDEO_INITIALIZED, PlaybackAction.VIDEO_REQUESTED -> {
                playerDetail[PlaybackKey.PATH.toString()] = playback.path
                playerDetail[PlaybackKey.WAIT_TIME.toString()] = playback.waitTime
            }
            PlaybackAction.VIDEO_PLAYING -> {
                playerDetail[PlaybackKey.PATH.toString()] = playback.path
                playerDetail[PlaybackKey.WAIT_TIME.toString()] = playback.waitTime
                playerDetail[PlaybackKey.DURATION.toString()] = playback.duration
                // MINUTES comes from passing seconds to TimeUtils.millisToMinutes and is null
                // whenever seconds is null.
                playerDetail[PlaybackKey.MINUTES.toString()] = playback.seconds?.let { TimeUtils.millisToMinutes(it.toLong()) }
                playerDetail[PlaybackKey.SECONDS.toString()] = playback.seconds
                playerDetail[PlaybackKey.PERCENT.toString()] = playback.percent
            }
            PlaybackAction.VIDEO_PROGRESSED,
            PlaybackAction.VIDEO_COMPLETED,
            PlaybackAction.VIDEO_ACTIONED,
            PlaybackAction.VIDEO_PAUSED,
            PlaybackAction.VIDEO_RESUMED,
            PlaybackAction.VIDEO_SEEKED,
            PlaybackAction.VIDEO_BUFFERING,
            PlaybackAction.VIDEO_SUBTITLE_SELECTION -> {
                playerDetail[PlaybackKey.PATH.toString()] = playback.path
                playerDetail[PlaybackKey.DURATION.toString()] = playback.duration
                playerDetail[PlaybackKey.MINUTES.toString()] = playback.seconds?.let { TimeUtils.millisToMinutes(it.toLong()) }
                playerDetail[PlaybackKey.SECONDS.toString()] = playback.seconds
                playerDetail[PlaybackKey.PERCENT.toString()] = playback.percent
            }
            // Chain-play reports what comes next rather than where playback is, so path and
            // position keys are absent here.
            PlaybackAction.VIDEO_CHAINPLAYED -> {
                playerDetail[PlaybackKey.COUNTDOWN.toString()] = playback.countdown
                playerDetail[PlaybackKey.NEXT_ITEM.toString()] = playback.nextItem
            }
            PlaybackAction.VIDEO_ERROR -> {
                playerDetail[PlaybackKey.PATH.toString()] = playback.path
                playerDetail[PlaybackKey.DURATION.toString()] = playback.duration
                playerDetail[PlaybackKey.MINUTES.toString()] = playback.seconds?.let { TimeUtils.millisToMinutes(it.toLong()) }
                playerDetail[PlaybackKey.SECONDS.toString()] = playback.seconds
            }
            else -> {}
        }

        return playerDetail
    }

    /**
     * Both strings are stored exactly as given under DownloadParam keys; nothing is validated or
     * trimmed.
     */
    fun mapDownloadDetail(action: String, value: String): MutableMap<String, Any?> {
        val downloadDetail = hashMapOf<String, Any?>()
        downloadDetail[DownloadParam.ACTION.toString()] = action
        downloadDetail[DownloadParam.VALUE.toString()] = value

        return downloadDetail
    }

    /**
     * Builds ErrorInfo from a service error without type or status, so those keep ErrorInfo's
     * defaults; code is the response code rendered as text.
     */
    fun mapErrorDetail(type: EventType, axisServiceError: AxisServiceError): ErrorInfo {
        return ErrorInfo(path = axisServiceError.requestPath,
                message = axisServiceError.serviceError.message,
                code = axisServiceError.responseCode.toString(),
                isFatal = isFatal(type),
                data = NetworkUtils.getThrowableFromServiceError(axisServiceError).toString())
    }

    /**
     * Unlike the two-argument overload, this also sets type to the VIDEO key for video errors and
     * passes defaultCode through as status unchanged.
     */
    fun mapErrorDetail(type: EventType, axisServiceError: AxisServiceError, defaultCode: Int): ErrorInfo {
        return ErrorInfo(path = axisServiceError.requestPath,
                message = axisServiceError.serviceError?.message,
                code = axisServiceError.responseCode.toString(),
                isFatal = isFatal(type),
                data = NetworkUtils.getThrowableFromServiceError(axisServiceError).toString(),
                type = if (isVideoError(type)) PlaybackKey.VIDEO.toString() else null,
                status = defaultCode)
    }

    /**
     * For throwables, status is 3 when NetworkUtils classifies the error as SERVER_ERROR and
     * defaultCode otherwise. Data is the cause's text, which is "null" when there is no cause.
     */
    fun mapErrorDetail(type: EventType, throwable: Throwable, defaultCode: Int): ErrorInfo {
        return ErrorInfo(message = throwable.message,
                code = NetworkUtils.getErrorResponseCode(throwable).toString(),
                isFatal = isFatal(type),
                data = throwable.cause.toString(),
                type = if (isVideoError(type)) PlaybackKey.VIDEO.toString() else null,
                status = getErrorCode(NetworkUtils.getErrorType(throwable), defaultCode))
    }

    /**
     * Same as the three-argument throwable overload but leaves type and status unset.
     */
    fun mapErrorDetail(type: EventType, throwable: Throwable): ErrorInfo {
        return ErrorInfo(message = throwable.message,
                code = NetworkUtils.getErrorResponseCode(throwable).toString(),
                isFatal = isFatal(type),
                data = throwable.cause.toString())
    }

    /**
     * Field-for-field copy of the summary; only type is converted, to its string form.
     */
    fun mapNextPlaybackItem(itemSummary: ItemSummary): NextPlaybackItem {
        return NextPlaybackItem(id = itemSummary.itemId,
                type = itemSummary.type.toString(),
                title = itemSummary.title,
                contextualTitle = itemSummary.contextualTitle,
                shortDescription = itemSummary.shortDescription,
                tagline = itemSummary.tagline,
                path = itemSummary.path,
                watchPath = itemSummary.watchPath,
                scopes = itemSummary.scopes,
                releaseYear = itemSummary.releaseYear,
                episodeCount = itemSummary.episodeCount)
    }

    /**
     * Declared to return Any although the value is always a HashMap, so callers must cast it to
     * use it as a map.
     */
    fun mapOfferDetail(offer: Offer): Any {
        val offerDetail = hashMapOf<String, Any?>()
        offerDetail[ItemKey.TITLE.toString()] = offer.name
        offerDetail[ItemKey.TYPE.toString()] = offer.ownership.toString()
        // A null ownership or resolution is printed as "null" inside the SKU text.
        offerDetail[ItemKey.SKU.toString()] = MessageFormat.format(FORMAT_SKU, offer.ownership, offer.resolution)
        offerDetail[ItemKey.PRICE.toString()] = offer.price
        // Currency is null when the config has no general section.
        offerDetail[ItemKey.CURRENCY.toString()] = configModel.general?.currencyCode

        return offerDetail
    }

    /**
     * Only path and seconds are set; every other PlaybackDetail field keeps whatever default that
     * class declares.
     */
    fun mapPlaybackDetail(path: String, seconds: Int): PlaybackDetail {
        return PlaybackDetail(path = path, seconds = seconds)
    }

    /**
     * Here the SKU comes from the caller, whereas mapOfferDetail builds its SKU from the offer.
     */
    fun mapSubscriptionDetail(action: String, value: String, sku: String): MutableMap<String, Any?> {
        val subscriptionDetail = hashMapOf<String, Any?>()
        subscriptionDetail[SubscriptionKey.ACTION.toString()] = action
        subscriptionDetail[SubscriptionKey.VALUE.toString()] = value
        subscriptionDetail[SubscriptionKey.SKU.toString()] = sku

        return subscriptionDetail
    }

    /**
     * Pure delegation; the entry context is built entirely by AnalyticsContextMapper.
     */
    fun mapToEntryContext(page: Page, pageEntry: PageEntry): ChannelDetails {
        return analyticsContextMapper.mapToEntryContext(page, pageEntry)
    }

    fun mapToEntryContext(page: Page, pageEntry: PageEntry, imageType: ImageType): ChannelDetails {
        return analyticsContextMapper.mapToEntryContext(page, pageEntry, imageType)
    }

    fun mapToImageObject(itemSummary: ItemSummary, imageType: ImageType): ImageObject? {
        return analyticsContextMapper.mapToImageObject(itemSummary, imageType)
    }

    /**
     * A null summary returns null without reaching the context mapper, so that mapper only
     * receives non-null items from this class.
     */
    fun mapToItemContext(itemSummary: ItemSummary?): ItemDetails? {
        return if (itemSummary != null) analyticsContextMapper.mapToItemContext(itemSummary) else null
    }

    fun mapToItemContext(itemSummary: ItemSummary?, addOns: Any?): ItemDetails? {
        return if (itemSummary != null) analyticsContextMapper.mapToItemContext(itemSummary, addOns) else null
    }

    fun mapToPageContext(pageRoute: PageRoute): PageInfo {
        return analyticsContextMapper.mapToPageContext(pageRoute)
    }

    fun mapToPageContext(page: Page): PageInfo {
        return analyticsContextMapper.mapToPageContext(page)
    }

    fun mapToPageSearch(searchResults: SearchResults): PageSearch {
        return analyticsContextMapper.mapToPageSearch(searchResults)
    }

    /**
     * As with item context, a null summary gives null, while a null state is passed through as is.
     */
    fun mapToVideoContext(itemSummary: ItemSummary?, state: VideoState?): PayloadContextsItemVideo? {
        return if (itemSummary != null) analyticsContextMapper.mapToVideoContext(itemSummary, state) else null
    }

    fun mapUserDetail(action: String, value: String): MutableMap<String, Any?> {
        val userDetail = hashMapOf<String, Any?>()
        userDetail[UserEventKey.ACTION.toString()] = action
        userDetail[UserEventKey.VALUE.toString()] = value

        return userDetail
    }

    /**
     * Only server and system errors count as fatal; video and all other event types are reported
     * as non-fatal.
     */
    private fun isFatal(type: EventType): Boolean {
        return type == EventType.SERVER_ERROR || type == EventType.SYSTEM_ERROR
    }

    private fun isVideoError(type: EventType): Boolean {
        return type == EventType.VIDEO_ERROR
    }

    /**
     * Only the SERVER_ERROR classification overrides the caller's default code.
     */
    private fun getErrorCode(errorType: ServiceErrorType, defaultCode: Int): Int {
        return if (errorType == ServiceErrorType.SERVER_ERROR) 3 else defaultCode
    }
}
