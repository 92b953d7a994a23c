/*
 * Turns player activity into analytics PayloadEvent objects. Each overload gets the event type
 * from EventTypeMapper.mapVideoEvent and a context from getContext with the route, item and video
 * state. It then builds a PlaybackDetail from the values it was given and hands it to the private
 * mapDetail. mapDetail decides by action how that detail appears in the payload: nested under the
 * VIDEO key for ordinary playback actions, as the bare detail for chain play, or as a VIDEO and
 * ERROR pair for errors. Actions that mapDetail does not list produce no detail.
 */
package axis.android.sdk.client.analytics.mappers.event

import axis.android.sdk.client.analytics.AnalyticsModel
import axis.android.sdk.client.analytics.mappers.AnalyticsDataMapper
import axis.android.sdk.client.analytics.mappers.BaseEventMapper
import axis.android.sdk.client.base.network.AxisServiceError
import axis.android.sdk.client.page.PageRoute
import axis.android.sdk.client.util.video.VideoState
import analytics.events2.EventTypeMapper
import analytics.events2.PlaybackEvent
import app.model3.ItemSummary
import app.payload.ErrorInfo
import app.payload.PayloadEvent
import app.payload.PlaybackDetail
import tuple.EventPair
import app.functional.PlaybackRequestFactory

class PlaybackEventMapper(
        analyticsModel: AnalyticsModel,
        analyticsDataMapper: AnalyticsDataMapper
) : BaseEventMapper<PlaybackEvent>(analyticsModel, analyticsDataMapper) {

    /**
     * Returns a map keyed by PlaybackKey names, the bare result of getPlayBackDetail for
     * VIDEO_CHAINPLAYED, or null for unlisted actions. A listed action whose detail has the wrong
     * type still returns an empty map.
     */
    private fun mapDetail(analyticsEventType: PlaybackEvent.PlaybackAction, detail: Any?): Any? {
        val mappedDetail = hashMapOf<String, Any?>()
        when (analyticsEventType) {
            PlaybackEvent.PlaybackAction.VIDEO_INITIALIZED,
            PlaybackEvent.PlaybackAction.VIDEO_REQUESTED,
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESSED,
            PlaybackEvent.PlaybackAction.VIDEO_PLAYING,
            PlaybackEvent.PlaybackAction.VIDEO_COMPLETED,
            PlaybackEvent.PlaybackAction.VIDEO_CONSUMPTION,
            PlaybackEvent.PlaybackAction.VIDEO_ACTIONED,
            PlaybackEvent.PlaybackAction.VIDEO_RESUMED,
            PlaybackEvent.PlaybackAction.VIDEO_PAUSED,
            PlaybackEvent.PlaybackAction.VIDEO_SEEKED,
            PlaybackEvent.PlaybackAction.VIDEO_BUFFERING,
            PlaybackEvent.PlaybackAction.VIDEO_SUBTITLE_SELECTION -> {

                // Any other detail type leaves the map empty for these actions.
                if (detail is PlaybackDetail) {
                    mappedDetail[PlaybackEvent.PlaybackKey.VIDEO.toString()] = getPlayBackDetail(
                        analyticsEventType, detail as PlaybackDetail
                    )
                }
            }

            PlaybackEvent.PlaybackAction.VIDEO_CHAINPLAYED -> {
                // Chain-play events carry the playback detail itself instead of nesting it under a key
                return if (detail is PlaybackDetail) {
                        getPlayBackDetail(analyticsEventType, detail as PlaybackDetail)

                } else mappedDetail
            }

            PlaybackEvent.PlaybackAction.VIDEO_ERROR -> {
                // Error events expect a pair of playback detail and error info. Each half is
                // checked on its own, so either one can be missing and the other is still mapped.
                if (detail is EventPair<*, *>) {
                    if (detail.item1 is PlaybackDetail)
                        mappedDetail[PlaybackEvent.PlaybackKey.VIDEO.toString()] = getPlayBackDetail(
                            analyticsEventType, detail.item1 as PlaybackDetail
                        )

                    if (detail.item2 is ErrorInfo)
                        mappedDetail[PlaybackEvent.PlaybackKey.ERROR.toString()] = getErrorDetail(detail.item2 as ErrorInfo)
                }
            }

            else -> return null
        }

        return mappedDetail
    }

    /**
     * Carries only type and context; no detail is built in this overload.
     */
    fun mapToPayloadEvent(analyticsEventType: PlaybackEvent.PlaybackAction, pageRoute: PageRoute?, itemSummary: ItemSummary?, videoState: VideoState?): PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapVideoEvent(analyticsEventType), context = getContext(pageRoute, itemSummary, videoState)
        )
    }

    /**
     * playerProgressInfo is read as duration, seconds and bitrate, in that order, and itemOffset
     * becomes the position. The Long values are narrowed with toInt, which keeps only the low 32
     * bits, so a value above Int.MAX_VALUE wraps to a different number.
     */
    fun mapToPayloadEvent(analyticsEventType: PlaybackEvent.PlaybackAction, pageRoute: PageRoute?, itemSummary: ItemSummary?, videoState: VideoState?, itemId: String?, itemOffset: Long, playerProgressInfo: PlaybackRequestFactory<Long, Long, Int>): PayloadEvent {
        val playbackDetail = PlaybackDetail(
            path = itemId,
            position = itemOffset.toInt(),
            duration = playerProgressInfo.item1.toInt(),
            seconds = playerProgressInfo.item2.toInt(),
            bitrate = playerProgressInfo.item3.toInt()
        )

        return PayloadEvent(
            type = EventTypeMapper.mapVideoEvent(analyticsEventType), context = getContext(pageRoute, itemSummary, videoState), detail = mapDetail(analyticsEventType, playbackDetail)
        )
    }

    /**
     * Unlike the overload above, no position is set, and the extra detail goes to getContext
     * rather than into the PlaybackDetail.
     */
    fun mapToPayloadEvent(analyticsEventType: PlaybackEvent.PlaybackAction, pageRoute: PageRoute?, itemSummary: ItemSummary?, videoState: VideoState?, itemId: String?, playerProgressInfo: PlaybackRequestFactory<Long, Long, Int>, detail: Any?): PayloadEvent {
        val playbackDetail = PlaybackDetail(
            path = itemId,
            duration = playerProgressInfo.item1.toInt(),
            seconds = playerProgressInfo.item2.toInt(),
            bitrate = playerProgressInfo.item3.toInt()
        )
        return PayloadEvent(
            type = EventTypeMapper.mapVideoEvent(analyticsEventType), context = getContext(pageRoute, itemSummary, videoState, detail), detail = mapDetail(analyticsEventType, playbackDetail)
        )
    }

    /**
     * Only the path and the player position, stored as seconds, are filled in; playerPosition goes
     * through the same toInt narrowing.
     */
    fun mapToPayloadEvent(analyticsEventType: PlaybackEvent.PlaybackAction, pageRoute: PageRoute?, itemSummary: ItemSummary?, videoState: VideoState?, itemId: String?, playerPosition: Long) : PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapVideoEvent(analyticsEventType), context = getContext(pageRoute, itemSummary, videoState), detail = mapDetail(analyticsEventType,
                PlaybackDetail(path = itemId, seconds = playerPosition.toInt())
            )
        )
    }

    /**
     * Fills only the countdown, taken from chainPosition as given, and the mapped next item. These
     * fields reach the payload only for actions that mapDetail passes a PlaybackDetail through.
     */
    fun mapToPayloadEvent(analyticsEventType: PlaybackEvent.PlaybackAction, pageRoute: PageRoute?, itemSummary: ItemSummary?, videoState: VideoState?, chainPosition: Int, nextPlaybackItem: ItemSummary?) : PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapVideoEvent(analyticsEventType), context = getContext(pageRoute, itemSummary, videoState), detail = mapDetail(analyticsEventType,
                PlaybackDetail(
                    countdown = chainPosition,
                    nextItem = mapNextPlaybackItem(nextPlaybackItem)
                )
            )
        )
    }

    /**
     * The detail is a pair of playback detail and error detail, which is the shape the VIDEO_ERROR
     * branch of mapDetail unpacks. The mapped event type is computed a second time so it can be
     * passed to mapErrorDetail.
     */
    fun mapToPayloadEvent(analyticsEventType: PlaybackEvent.PlaybackAction, pageRoute: PageRoute?, itemSummary: ItemSummary?, videoState: VideoState?, itemId: String?, playerPosition: Int, throwable: Throwable, playbackError: Int) : PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapVideoEvent(analyticsEventType),
            context = getContext(pageRoute, itemSummary, videoState),
            detail = mapDetail(analyticsEventType, EventPair.create(
                mapPlaybackDetail(itemId, playerPosition),
                mapErrorDetail(EventTypeMapper.mapVideoEvent(analyticsEventType), throwable, playbackError)
            ))
        )
    }

    /**
     * Same pairing as the Throwable overload, but the error comes from an AxisServiceError and
     * itemId may not be null here.
     */
    fun mapToPayloadEvent(analyticsEventType: PlaybackEvent.PlaybackAction, pageRoute: PageRoute?, itemSummary: ItemSummary?, videoState: VideoState?, itemId: String, playerPosition: Int, axisServiceError: AxisServiceError, playbackError: Int) : PayloadEvent {
        return PayloadEvent(
            type = EventTypeMapper.mapVideoEvent(analyticsEventType),
            context = getContext(pageRoute, itemSummary, videoState),
            detail = mapDetail(analyticsEventType, EventPair.create(
                mapPlaybackDetail(itemId, playerPosition),
                mapErrorDetail(EventTypeMapper.mapVideoEvent(analyticsEventType), axisServiceError, playbackError)
            ))
        )
    }
}
