/*
 * Keeps play-by-play, editorial, data-panel and shop items polled from push collections in step
 * with the video position, and publishes the visible subset through delegated properties wired to
 * Streams. The host stores settings with receiveSettings and then passes metadata to
 * receiveVideoMetadata. When push is enabled, that fetches the push configuration and then starts
 * one PushCollection per enabled collection. Each collection callback parses its JSON and stores
 * the items. receiveVideoTime, updateCurrentChapter and metadata changes then call dataRefresh,
 * overlayTracksUpdate and eCommerceItemsUpdate, which filter the stored items by a time window
 * built from time code in, trim-in, chapter and current time. Shop items are filtered on the
 * background handler and published on the main handler. dispose cancels requests, stops polling
 * and disposes the Streams.
 */
package com.renrovo.divamobilelib.services.PushEngine

import app.chapters.ChapterMarker
import app.clean.AdType
import app.clean.hasToleranceWindow
import app.clean.toAdType
import app.logging2.Logger
import com.renrovo.divacorelib.models.EcommerceClean
import com.renrovo.divacorelib.models.GeneralClean
import com.renrovo.divacorelib.models.HighlightsClean
import com.renrovo.divacorelib.models.PushEngineClean
import com.renrovo.divacorelib.models.SpoilerMode
import com.renrovo.divacorelib.models.SyncDataPanelsClean
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.pushengine.PlayByPlayParser
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyChp
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divacorelib.pushengine.PlayByPlayBodySrm
import com.renrovo.divacorelib.pushengine.PushConfig
import com.renrovo.divacorelib.pushengine.PushConfigParser
import com.renrovo.divacorelib.pushengine.PushMessageType
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.services.DivaService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import java.io.IOException
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The resolver turns the configuration url into a usable one in configFetch, and is passed on to
 * every PushCollection and overlay track this service creates.
 */
class PushService(@Suppress("MemberVisibilityCanPrivate") val resolver: StringResolverService) : DivaService() {

    // region private properties

    private val handlers = BackgroundDispatcher()
    /**
     * Holds collection names, scopes, enable flags and the configuration url. While null,
     * isPushServiceEnabled returns false and pollingStart returns without polling.
     */
    private var pushSettings: PushEngineClean? = null

    /**
     * Settings of the highlights data panel
     */
    private var highlightsSettings: HighlightsClean? = null

    /**
     * Highlights filter, NONE when highlights mode is off
     */
    private var highlightsMode: ClipDurationFilter = ClipDurationFilter.NONE

    /**
     * General settings
     */
    private var generalSettings: GeneralClean? = null

    /**
     * Parsed items from the editorial collection, with UNKNOWN types removed. Outside highlight
     * mode they are merged into the refreshed data only when editorialCollectionEnabled is true.
     */
    private var editorialItems: List<PlayByPlay> = listOf()

    /**
     * Play-By-Play items from the play-by-play collection
     */
    private var playByPlayItems: List<PlayByPlay> = listOf()

    /**
     * When null, the data-panel collection is not polled and overlayTracksUpdate returns early.
     * Otherwise it is copied into any track that has no settings yet.
     */
    private var overlaySettings: SyncDataPanelsClean? = null

    /**
     * Its toleranceWindow sets how long after its time code a shop item stays visible. Polling
     * shop data needs hasToleranceWindow to be true.
     */
    internal var eCommerceSettings: EcommerceClean? = null

    /**
     * Kept sorted ascending by timeCode, so findLast in overlayTrackUpdate picks the most recent
     * panel at or before the given time.
     */
    private var overlayItems: List<DataOverlay> = listOf()

    /**
     * Every parsed shop item, sorted by timeCode. eCommerceItems holds only the subset that is
     * visible at the current time.
     */
    var eCommerceAllItems: List<ShopData> = listOf()

    /**
     * Supplies the time-code-in and trim-in offsets, spoiler mode, capabilities and event id used
     * by the window and enable checks.
     */
    private var videoMetadataExtended: VideoMetadataExtended? = null

    /**
     * Added to epoch milliseconds in the window calculations, so it is used in milliseconds. It
     * stays null until the first receiveVideoTime call.
     */
    private var videoDuration: Long? = null

    /**
     * Farthest position reached so far. Outside the on-demand highlights case it caps how far into
     * the window items are shown.
     */
    private var videoMaxTimeReach: Long? = null

    /**
     * Position inside the video. It is added to the absolute start to get the current absolute
     * time, and while it is null overlayTracksUpdate does nothing.
     */
    private var videoCurrentTime: Long? = null

    /**
     * When set, the filter window starts at the chapter's startDate and spans at most the
     * chapter's duration.
     */
    private var currentChapter: ChapterMarker? = null

    // region Events

    val highlightsItemsChange = Stream<List<PlayByPlay>?>()
    /**
     * Each Stream is handed to the observable delegate of the matching property below. dispose
     * disposes every one of them.
     */
    val scoreChange = Stream<PlayByPlay?>()
    val timelineItemsChange = Stream<List<PlayByPlay>>()
    val timelineEnabledChanged = Stream<Boolean>()
    val commentaryItemsChange = Stream<List<PlayByPlay>>()
    val commentaryMostImportantItemsChange = Stream<List<PlayByPlay>>()
    val chapterItemsChange = Stream<List<PlayByPlay>>()
    val eCommerceItemsChange = Stream<List<ShopData>>()

    // endregion

    var highlightsItems: List<PlayByPlay>? by Delegates.observable<List<PlayByPlay>?>(null, highlightsItemsChange)

    /**
     * The last score (SRM) item at or before the current absolute time. It is null when the
     * metadata turns the score capability off.
     */
    var scoreItem: PlayByPlay? by Delegates.observable<PlayByPlay?>(null, scoreChange)

    /**
     * Produced by generateTimelineData on each dataRefresh. The opponent split below is derived
     * from this list.
     */
    var timelineItems: List<PlayByPlay> by Delegates.observable (listOf<PlayByPlay>(), timelineItemsChange)

    /** The timeline items of each side of the match (a commentary body's opponent "A" or "B"). */
    @get:JvmName("opponentAItems") val itemsOpponentA: List<PlayByPlay> get() = getItemsOpponentA()
    @get:JvmName("opponentBItems") val itemsOpponentB: List<PlayByPlay>? get() = getItemsOpponentB()

    /**
     * Set only by timelineEnabledRefresh and reset by dataClear. updateCurrentChapter refreshes
     * data only while it is true.
     */
    var timelineEnabled : Boolean by Delegates.observable (false, timelineEnabledChanged)

    /**
     * Commentary items whose mode contains L but not M, or, in highlight mode, every item in the
     * window.
     */
    var commentaryItems : List<PlayByPlay> by Delegates.observable (listOf<PlayByPlay>(), commentaryItemsChange)

    /**
     * Items whose mode contains both L and M. The list is empty in highlight mode.
     */
    var commentaryMostImportantItems : List<PlayByPlay> by Delegates.observable (listOf<PlayByPlay>(), commentaryMostImportantItemsChange)

    /**
     * Chapter (CHP) items up to the chapter end date. The list is empty in highlight mode or when
     * the window has no length.
     */
    private var chapterItems: List<PlayByPlay> by Delegates.observable<List<PlayByPlay>>(ArrayList<PlayByPlay>(), chapterItemsChange)

    var eCommerceItems : List<ShopData> by Delegates.observable (listOf<ShopData>(), eCommerceItemsChange)

    /**
     * The parsed push configuration. It is required by pollingStart and hasData, and it is kept
     * when a later fetch fails so the callback can still run.
     */
    private var config: PushConfig? = null

    /**
     * The pending configuration request, so configFetchCancel can cancel it. It is cleared when a
     * response arrives.
     */
    private var configRequest: Call? = null

    /**
     * Each of these collections is non-null only while it is polling. pollingStop stops every one
     * and sets it back to null.
     */
    private var playByPlayCollection: PushCollection? = null

    private var editorialCollection: PushCollection? = null

    private var overlayCollection: PushCollection? = null

    private var eCommerceCollection: PushCollection? = null

    // endregion

    // region public properties

    // region overlay track properties

    /**
     * Data panel track menu
     */
    var overlayTrackMenu: OverlayTrackMenu = OverlayTrackMenu(resolver)

    /**
     * Data panel tracks, added via overlayTrackAdd
     * and removed via overlayTrackRemove
     */
    var overlayTracks: MutableList<OverlayTrack> = mutableListOf()

    // endregion

    // endregion

    // region Utils

    companion object Utils {
        // True only when the flag is set and the name is non-null and non-blank, e.g. (" ", true)
        // gives false and ("pbp", false) gives false.
        fun isCollectionEnabled(name: String?, enabled: Boolean) : Boolean {
            return name != null && enabled && name.isNotBlank()
        }

        // Runs fn and turns any Exception into null after printing its stack trace. With
        // mapNotNull, one malformed item is dropped instead of losing the whole batch.
        fun <T> maybe(fn : () -> T?) : T? {
            return try { fn() } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    // endregion private level

    // region private funcs

    // region push data
    private fun eCommerceItemsUpdate() {
        // The absolute time is time code in plus trim-in plus current time, e.g. 1,000,000 + 5,000
        // + 30,000 gives 1,035,000 ms. Missing parts count as 0.
        val timeCodeIn = videoMetadataExtended?.timeCodeInWithOffset ?: 0L
        val startPoint = videoMetadataExtended?.triminWithOffset ?: 0L
        val videoCurrentTime = this.videoCurrentTime ?: 0L
        val timeInMillis = timeCodeIn + startPoint + videoCurrentTime
        val instant = Date(timeInMillis)
        val eCommerces = this.eCommerceAllItems
        val dispatcher = this.handlers
        // The lists and the instant are captured before posting, so a later reassignment of
        // eCommerceAllItems does not change this run. The result is published on the main handler.
        dispatcher.backgroundHandler.post(object:Runnable {
            override fun run() {
                // An item is visible when the instant lies in [timeCode, timeCode +
                // toleranceWindow], e.g. timeCode 1,000,000 with window 10,000 is visible up to
                // 1,010,000 inclusive. With no settings the window is 0, so only an exact match
                // passes.
                val today = Date()
                // validate timecode & expire date
                val calculated = eCommerces.filter {currentPP ->
                    val within = currentPP.timeCode <= instant && instant <= Date(currentPP.timeCode.time + (eCommerceSettings?.toleranceWindow?.toLong() ?: 0L))
                    within
                }
                // Expiry is checked against the wall clock, not video time. An item with no
                // expireDate never expires.
                val final = calculated.filter { it.expireDate == null || today < it.expireDate!! }

                // publish the visible items on the main thread
                dispatcher.mainHandler.post { eCommerceItems = final }
            }
        })
    }
    /**
     * Chapters are shown up to an end chosen by spoiler mode. If end is not after instant, e.g.
     * with a zero duration, the list is emptied. In highlight mode the second filter rejects every
     * item.
     */
    private fun generateChaptersData(data : List<PlayByPlay>, instant: Date) {
        // Chapters
        val end = getChaptersFilterEndDate(instant)
        chapterItems = if (end > instant)
            data.filter { it.body is PlayByPlayBodyChp }.filter { it.timecode <= end && !isHighlightMode() }.toMutableList()
        else
            mutableListOf()
    }

    /**
     * The body mode string carries flags: L marks commentary and M marks most important. "L" goes
     * to commentaryItems, "LM" only to the most important list, and "M" alone to neither. The
     * window instant..end is inclusive at both ends.
     */
    private fun generateCommentaryData(data : List<PlayByPlay>, instant : Date, end : Date) {
        fun shouldIncludeL(data: PlayByPlay): Boolean {
            var mode = (data.body as? PlayByPlayBodyPbpCom)?.mode
            return mode?.contains("L") == true && mode.contains("M") == false
                    && data.timecode in instant..end
        }

        fun shouldIncludeM(data: PlayByPlay): Boolean {
            var mode = (data.body as? PlayByPlayBodyPbpCom)?.mode
            return mode?.contains("L") == true && mode.contains("M") == true
                    && data.timecode in instant..end
        }

        val commentsPlayByPlay = data.filter { shouldIncludeL(it) }
        val commentsPlayByPlayMostImportant = data.filter { shouldIncludeM(it) }

        // Highlight mode ignores the mode flags and item types and shows everything in the window
        // as commentary.
        if (isHighlightMode()){
            commentaryItems = data.filter {
                it.timecode in instant..end
            }
            commentaryMostImportantItems = listOf()
        }
        else {
            commentaryItems = commentsPlayByPlay
            commentaryMostImportantItems = commentsPlayByPlayMostImportant
        }
    }

    /**
     * In highlight mode there is no lower bound and no type check, only timecode <= end. Otherwise
     * only PbpCom items whose mode contains T and that fall inside instant..end are kept.
     */
    private fun generateTimelineData(data : List<PlayByPlay>, instant : Date, end : Date) {

        // timeline
        timelineItems = if (isHighlightMode())
            data.filter {it.timecode <= end}
        else {
            data.filter { it.body is PlayByPlayBodyPbpCom && (it.body as PlayByPlayBodyPbpCom).mode?.contains("T") == true
                    && it.timecode in instant..end }
        }
    }

    /**
     * Without generalSettings it adds max reach, or a fixed fallback when that is null. With
     * settings, the full duration is used unless spoilerMode is chapterNotSpoiled, which limits
     * chapters to max reach. A null value adds 0, which empties the chapters.
     */
    private fun getChaptersFilterEndDate(instant: Date) : Date {
        if (generalSettings == null)
            return Date(instant.time + (videoMaxTimeReach ?: 19700101000000000L))

        val selectFinalItems = videoMetadataExtended?.videoMetadata?.behaviour?.spoilerMode != SpoilerMode.chapterNotSpoiled
        val requestedVideoTime = if (selectFinalItems ) videoDuration else videoMaxTimeReach

        return Date(instant.time + (requestedVideoTime ?: 0L))
    }

    /**
     * Returns instant plus the window length. For example, with chapter offset 60,000, duration
     * 120,000 and max reach 100,000, chapterEnd is 180,000 > 100,000, so the length is 40,000.
     * With max reach 200,000 it is 120,000. On-demand highlights always use the full chapter or
     * video duration.
     */
    private fun getFilterEndDate(instant: Date) : Date {
        if (generalSettings == null)
            return Date(instant.time + (videoMaxTimeReach ?: 19700101000000000L))

        val adType = videoMetadataExtended?.videoMetadata?.toAdType()
        val isOnDemand = adType == AdType.ON_DEMAND
        val isHighlights = videoMetadataExtended?.videoMetadata?.behaviour?.spoilerMode == SpoilerMode.highlights

        val videoMax = videoMaxTimeReach ?: 0L
        var end = 0L

        if (this.currentChapter != null) {
            var chapterEnd = this.currentChapter!!.offset + this.currentChapter!!.duration
            if (isOnDemand && isHighlights) {
                end = this.currentChapter!!.duration
            }
            else if (videoMax < chapterEnd) {
                // If max reach is below the chapter offset the length is negative, so instant..end
                // ranges match nothing.
                end = videoMax - this.currentChapter!!.offset
            }
            else {
                end = this.currentChapter!!.duration
            }
        }

        if (this.currentChapter == null) {
            if (isOnDemand && isHighlights) {
                end = videoDuration ?: 0L
            }
            else {
                end = videoMaxTimeReach ?: 0L
            }
        }

        return Date(instant.time + end)
    }

    /**
     * With a chapter, the start is its startDate (a fixed fallback when null) and no trim-in is
     * added. Without a chapter, it is time code in plus trim-in.
     */
    private fun getFilterStartDate() : Date {
        val chapter = this.currentChapter
        val prefix = if (chapter != null) chapter.startDate ?: Date(19700101000000000L) else Date(videoMetadataExtended?.timeCodeInWithOffset ?: 0L)
        val offset = if (chapter != null) 0L else (videoMetadataExtended?.triminWithOffset ?: 0L)

        return Date(prefix.time + offset)
    }

    /**
     * True only when push is enabled and a configuration has been parsed. It does not look at
     * polled items.
     */
    val hasData : Boolean
        get () = isPushServiceEnabled() &&
                config != null

    /**
     * Only an explicit false score capability hides opponents. A null capabilities object counts
     * as not hidden, and then an opponent exists only while scoreItem is set.
     */
    private fun getHasOpponent() : Boolean {

        val hideScoreboard = videoMetadataExtended?.videoMetadata?.capabilities?.score == false
        return if (hideScoreboard) false else scoreItem != null
    }

    /**
     * Timeline items not belonging to opponent B
     * @return list of timeline items, filtered by opponent
     * */
    fun getItemsOpponentA() : List<PlayByPlay> {
        // Without an opponent the whole timeline is returned. With one, non-PbpCom items are
        // dropped as well as items for opponent B, compared in upper case so "b" counts.
        if (getHasOpponent() == false)
            return timelineItems

        return timelineItems.mapNotNull {pp ->
            val body = pp.body
            if (body is PlayByPlayBodyPbpCom) {
                val opponent = body.opponent?.uppercase(Locale.getDefault())
                if (opponent == "B") null else pp
            } else null
        }
    }

    /**
     * Timeline items belonging to opponent B
     * @return list of timeline items, filtered by opponent
     * */
    fun getItemsOpponentB() : List<PlayByPlay>?{

        // Returns null rather than an empty list when there is no opponent, so callers can tell
        // that no split applies.
        if (!getHasOpponent())
            return null

        return timelineItems.mapNotNull {pp ->
            val body = pp.body
            val opponent = if (body is PlayByPlayBodyPbpCom) body.opponent?.uppercase(Locale.getDefault()) else null
            if (opponent != "B") null else pp
        }
    }

    /**
     * Return true if we are in Highlight Mode
     */
    fun isHighlightMode() : Boolean {
        // highlightsMode is only changed by receiveSettings, so this stays fixed between settings
        // updates.
        return highlightsMode != ClipDurationFilter.NONE
    }

    /**
     * The window is the whole video duration. With an unknown duration the window has length 0,
     * and getHighlightsData then drops the upper bound.
     */
    private fun getHighlighsFilterEndDate(instant: Date) : Date {
        val adType = videoDuration ?: 0L
        return Date(instant.time + adType)
    }

    /**
     * Picks the allowed type list for the current duration filter and keeps PbpCom items at or
     * after instant. The upper bound is applied only when the window is positive. The returned
     * list is built from playByPlayItems.
     */
    private fun getHighlightsData(instant: Date, end : Date): List<PlayByPlay> {

        if(highlightsMode == ClipDurationFilter.NONE || highlightsSettings == null){
            return listOf()
        }

        // Get new fields from HighlightsClean
        val typesList = when(highlightsMode){
            ClipDurationFilter.SHORT_FILTER -> highlightsSettings?.shortFilter
            ClipDurationFilter.MEDIUM_FILTER -> highlightsSettings?.mediumFilter
            ClipDurationFilter.LONG_FILTER -> highlightsSettings?.longFilter
            ClipDurationFilter.LIVE_FILTER -> highlightsSettings?.liveFilter
            else -> null
        }

        // Filter data from the streams
        var  assetsList = playByPlayItems.filter { it.body is PlayByPlayBodyPbpCom  &&  it.timecode.time >= instant.time }
        var  editorList = editorialItems.filter { it.body is PlayByPlayBodyPbpCom  &&  it.timecode.time >= instant.time }

        if( end.time - instant.time > 0){
            assetsList = assetsList.filter { it.timecode.time <= end.time }
            editorList = editorList.filter { it.timecode.time <= end.time }
        }

        // Verify that the allowed types exist, if not return all
        val isStarAll = typesList?.joinToString(",")?.contains("*") == true
        if(isStarAll || typesList == null){
            return assetsList
        }

        // Filter the new data with the allowed types
        assetsList =  assetsList.filter{ pp -> typesList.any { it.lowercase(Locale.getDefault()) == (pp.body as PlayByPlayBodyPbpCom).type?.lowercase(Locale.getDefault()) } }
        editorList =  editorList.filter{ pp -> typesList.any { it.equals((pp.body as PlayByPlayBodyPbpCom).type, ignoreCase = true) } }

        return assetsList
    }

    // endregion

    // region public funcs

    /**
     * Call this when the client workflow application
     * is reaching background: it stops the push polling
     */
    fun backgroundPause() {
        // Config, items and settings are kept, so backgroundResume only needs to refetch and
        // restart.
        this.pollingStop()
    }

    /**
     * Call this when the client workflow application
     * is exiting background
     */
    fun backgroundResume() {
        if (!isPushServiceEnabled()){
            return
        }

        // Polling restarts only after the configuration check finishes. pollingStart stops any
        // running collections first, so repeated resumes do not duplicate polling.
        this.configFetch { this.pollingStart() }
    }

    /**
     * Call this when this service should check the server
     * for a new configuration. The callback is executed on success,
     * or on failure when a configuration is already known, unless the
     * check is interrupted by a call to configFetchCancel
     */
    fun configFetch(callback: () -> Unit) {
        // With no resolvable url it logs and returns without calling the callback, so polling does
        // not start.
        val url = resolver.resolve(pushSettings?.configUrl) ?: run {
            Logger.debug("missing configuration url")
            return
        }
        val service = this
        // The request is stored so configFetchCancel can cancel it, and it is cleared as soon as a
        // response or error arrives.
        this.configRequest = NetworkClient.getAsync(url) { error: IOException?, response: Response?, body: String? ->
            this.configRequest = null
            // On a network failure, a previously parsed configuration still lets the callback run
            // with the old config. Without one, the failure is only logged.
            if (error != null || response == null || body == null) {
                if (this.config != null) {
                    callback()
                }
                Logger.error("error fetching push configuration from $url")
                return@getAsync
            }

            // The body must be a JSON array whose first object holds "configuration". A malformed
            // body or an empty array raises JSONException and is handled like a network error.
            try {
                val json = JSONArray(body)
                val obj = json.getJSONObject(0)
                val settings = obj.getJSONObject("configuration")
                service.config = PushConfigParser.parseConfig(settings)
                callback()
            }
            catch (e: JSONException) {
                if (this.config != null) {
                    callback()
                }
                Logger.error("Parse error")
                e.printStackTrace()
            }
        }
    }

    /**
     * Call this when an ongoing configuration check
     * should be cancelled/unscheduled
     */
    fun configFetchCancel() {
        // Cancelling and then clearing the field means a late completion cannot be cancelled
        // again. Calling it with nothing pending does nothing.
        this.configRequest?.cancel()
        this.configRequest = null
    }

    /**
     * Call this when the asset should be restarted from scratch instead.
     * Any existing data will be trashed, future data will be assumed to
     * belong to some different content
     */
    fun dataClear() {
        // Each assignment to a delegated property passes through its observable delegate.
        // Settings, config, video times and the metadata are left untouched, while every overlay
        // track is disposed and removed.
        this.timelineEnabled = false
        this.scoreItem = null
        this.editorialItems = listOf()
        this.playByPlayItems = listOf()
        this.timelineItems = listOf()
        this.commentaryItems = listOf()
        this.commentaryMostImportantItems = listOf()
        this.highlightsItems = null
        this.overlayItems = listOf()
        this.eCommerceAllItems = listOf()
        this.eCommerceItems = listOf()
        this.currentChapter = null
        this.chapterItems = mutableListOf()
        this.overlayTrackMenu.dataClear()

        // iterate over a copy, overlayTrackRemove alters overlayTracks
        val collection = (overlayTracks + listOf<OverlayTrack>()).map{track ->
            this.overlayTrackRemove(track)
        }

    }

    /**
     * Call this when any essential datum might be altered.
     * The service will use past and current information to
     * define the best available context
     */
    fun dataRefresh(highlightChanged: Boolean = false) {

        // Start and end come from the chapter, or from the video offsets when there is no chapter.
        // Every generated list below uses this same window.
        val date = getFilterStartDate()
        var end = getFilterEndDate(date)
        var combinedData = mutableListOf<PlayByPlay>()

        // In highlight mode the highlights are rebuilt only when highlightChanged is false. The
        // editorial callback passes true, which leaves combinedData empty, so empty timeline,
        // commentary and chapter lists are published.
        when(isHighlightMode()){
            true -> {
                if(!highlightChanged) {
                    highlightsItems = this.getHighlightsData(date, getHighlighsFilterEndDate(date))
                    combinedData = highlightsItems?.toMutableList() ?: mutableListOf()
                }
            }
            else -> {
                // Outside highlight mode, both enabled collections are merged before filtering.
                if( pushSettings?.playByPlayCollectionEnabled == true)
                    combinedData.addAll(playByPlayItems)

                if( pushSettings?.editorialCollectionEnabled == true)
                    combinedData.addAll(editorialItems)
            }
        }

        // sorting data for timestamps
        if (combinedData.size > 1) {
            // Sorting ascending by timecode keeps every published list in time order even though
            // two collections are merged.
            combinedData.sortWith(Comparator { lhs, rhs -> compareValues(lhs.timecode, rhs.timecode) })
        }

        // Generate Timeline data
        generateTimelineData(combinedData, date, end)

        // Generate Commentary data
        generateCommentaryData(combinedData, date, end)

        // Generate Chapters data
        generateChaptersData(combinedData, date)

        // Scorebug
        val timestamp = (videoMetadataExtended?.timeCodeInWithOffset ?: 0L) + (videoMetadataExtended?.triminWithOffset ?: 0L) + (videoCurrentTime ?: 0L)
        // now is the absolute playback time. The score is shown unless capabilities explicitly
        // turn it off (null counts as on), and findLast returns the last SRM item at or before now
        // in list order.
        val now = Date(timestamp)
        val filterNow = (videoCurrentTime ?: 0L) + date.time
        val filterNow2 = Date(filterNow)
        val hasScore = videoMetadataExtended?.videoMetadata?.capabilities?.score ?: true
        this.scoreItem = if (hasScore) playByPlayItems.findLast { it.body is PlayByPlayBodySrm  && (it.timecode <= now )} else null

    }

    /**
     * Requests and polling stop before handlers are disposed, and dataClear runs before the
     * Streams are disposed, so the cleared values still go through the Streams once.
     */
    override fun dispose() {
        super.dispose()
        this.configFetchCancel()
        this.pollingStop()
        this.handlers.dispose()
        this.config = null
        this.videoDuration = null
        this.videoMaxTimeReach = null
        this.videoMetadataExtended = null
        this.dataClear()
        this.scoreChange.dispose()
        this.timelineEnabledChanged.dispose()
        this.timelineItemsChange.dispose()
        this.commentaryItemsChange.dispose()
        this.highlightsItemsChange.dispose()
        this.commentaryMostImportantItemsChange.dispose()
        this.overlayTrackMenu.dispose()
        this.chapterItemsChange.dispose()
        this.eCommerceItemsChange.dispose()
    }

    // region overlay track funcs
    /**
     * Add a new data panel track
     */
    fun overlayTrackAdd(trackId: String, highlightChanged: Boolean): OverlayTrackItem {
        // The new track is appended and all tracks are refreshed at once, so it shows the current
        // panel when a video time is already known.
        val out = OverlayTrackItem(trackId, resolver)
        overlayTracks.add(out)
        this.overlayTracksUpdate()
        return out
    }

    /**
     * The track is disposed before it is removed. Callers iterating overlayTracks must use a copy,
     * as dataClear does.
     */
    fun overlayTrackRemove(victim: OverlayTrack) {
        victim.dispose()
        overlayTracks.remove(victim)
    }

    /**
     * Update the visible data panel of the requested track
     */
    fun overlayTrackUpdate(track: OverlayTrack, videoCurrentTimeAbsolute: Date) {

        // Update the service info
        if (track.settings == null){
            // Settings are copied only into tracks that have none, so a track's own settings are
            // never overwritten.
            track.settings = overlaySettings
        }

        // get the latest DataOverlay that can match the current time, if any
        val nextData = overlayItems.findLast({it ->
            it.trackId.equals(track.trackId, true) &&
                    it.timeCode <= videoCurrentTimeAbsolute
        })

        // The track id is compared ignoring case. When no panel is at or before the time, null is
        // assigned and the track's panel is cleared.
        track.dataOverlay = nextData
    }

    /**
     * Convenience function that calls overlayTrackUpdate
     * for all known data panel tracks
     */
    fun overlayTracksUpdate() {
        // No point for this func to execute if the last reported time is missing
        val videoCurrentTimeAbsolute = videoCurrentTime ?: return

        // Without data-panel settings no collection was polled, so there is nothing to show.
        if (overlaySettings == null)
            return

        val timeCodeIn = videoMetadataExtended?.timeCodeInWithOffset ?: 0L
        val startPoint = videoMetadataExtended?.triminWithOffset ?: 0L
        // Built the same way as in eCommerceItemsUpdate: time code in plus trim-in plus current
        // time.
        val now = Date(timeCodeIn + startPoint + videoCurrentTimeAbsolute)
        // The track menu is updated like any other track, followed by each added track.
        overlayTrackUpdate(overlayTrackMenu, now)
        overlayTracks.map({track -> overlayTrackUpdate(track, now)})
    }
    // endregion

    /**
     * Starts polling on the collection via network
     */
    fun pollingStart(){
        // Requires both settings and a parsed configuration. Otherwise it returns silently and
        // starts nothing.
        val settings = pushSettings ?: return
        val cfg = config ?: return

        // stop pre-existing polling, if any
        this.pollingStop()

        val service = this

        // The editorial callback drops items that fail to parse or are UNKNOWN, stores them and
        // refreshes with highlightChanged = true.
        if (Utils.isCollectionEnabled(settings.editorialCollectionName, settings.editorialCollectionEnabled)) {
            val endpoint = PushCollection(
                    handlers,
                    settings.editorialCollectionName,
                    settings.editorialScopeName,
                    settings.configUrl,
                    cfg,
                    resolver
            )
            this.editorialCollection = endpoint
            endpoint.callback = { data: List<JSONObject> ->
                val parsed = data.mapNotNull { Utils.maybe { PlayByPlayParser.parse(it) }}
                val filteredEditorial = parsed.filter { it.type != PushMessageType.UNKNOWN}
                service.editorialItems = filteredEditorial

                service.dataRefresh(true)
            }
            this.editorialCollection?.let {
                it.startPolling()
            }
        }

        // The play-by-play callback refreshes with the default false, so highlights are recomputed
        // from the new items. If this collection is disabled, highlightsItems is set to an empty
        // list.
        if (Utils.isCollectionEnabled(settings.playByPlayCollectionName, settings.playByPlayCollectionEnabled)) {
            val endpoint = PushCollection(
                    handlers,
                    settings.playByPlayCollectionName,
                    settings.playByPlayScopeName,
                    settings.configUrl,
                    cfg,
                    resolver
            )
            this.playByPlayCollection = endpoint
            endpoint.callback = { data: List<JSONObject> ->
                val parsed = data.mapNotNull { Utils.maybe { PlayByPlayParser.parse(it) }}
                val filteredPlayByPlay = parsed.filter { it.type != PushMessageType.UNKNOWN}
                service.playByPlayItems = filteredPlayByPlay

                service.dataRefresh()
            }

            this.playByPlayCollection?.let {
                it.startPolling()
            }
        } else {
            // if PBP is not enabled reset the highlights items
            highlightsItems = listOf()
        }


        // Data panels are polled only when overlay settings exist. Each batch is sorted by
        // timeCode, which overlayTrackUpdate's findLast depends on.
        if (overlaySettings != null && Utils.isCollectionEnabled(settings.dataPanelsCollectionName, settings.dataPanelsCollectionEnabled)) {
            val endpoint = PushCollection(
                    handlers,
                    settings.dataPanelsCollectionName,
                    settings.dataPanelsScopeName,
                    settings.configUrl,
                    cfg,
                    resolver)
            this.overlayCollection = endpoint
            endpoint.callback = { data: List<JSONObject> ->
                val parsed = data.mapNotNull {
                        response -> Utils.maybe { DataOverlayParser.parse(response) }
                }
                service.overlayItems = parsed.sortedWith(Comparator { lhs, rhs -> compareValues(lhs.timeCode, rhs.timeCode) })
                service.overlayTracksUpdate()
            }

            this.overlayCollection?.let {
                it.startPolling()
            }
        }

        // Shop data needs settings with a tolerance window and an enabled, named collection.
        if (eCommerceSettings != null && eCommerceSettings!!.hasToleranceWindow && Utils.isCollectionEnabled(settings.eCommerceCollectionName, settings.eCommerceCollectionEnabled)) {
            val endpoint = PushCollection(
                handlers,
                settings.eCommerceCollectionName,
                settings.eCommerceScopeName,
                settings.configUrl,
                cfg,
                resolver)
            // Parsing and sorting run on the background handler, storing runs on the main handler,
            // and eCommerceItemsUpdate then filters on the background handler again.
            endpoint.callback = { data: List<JSONObject> ->
                this.handlers.backgroundHandler.post(object:Runnable {
                    override fun run() {
                        // Parsing incoming push data
                        val parsedShopData = data.mapNotNull { response -> ShopData.parse(response) }

                        // sort allCommerces array
                        val sortedECommerces=parsedShopData.sortedWith(Comparator { item1, item2 -> compareValues(item1.timeCode, item2.timeCode) })

                        // store the items and refresh the visible ones on the main thread
                        service.handlers.mainHandler.post {
                            service.eCommerceAllItems = sortedECommerces
                            service.eCommerceItemsUpdate()
                        }
                    }
                })
            }

            // Unlike the other collections, the field is assigned only after polling has started.
            endpoint.startPolling()
            this.eCommerceCollection = endpoint
        }

        // Timeline visibility is recomputed whether or not any collection started.
        timelineEnabledRefresh()
    }

    /**
     * Stops polling on the collection via network
     */
    fun pollingStop(){
        // Calling it with nothing polling does nothing, which is why pollingStart and
        // backgroundPause can call it unconditionally.
        this.editorialCollection?.stopPolling()
        this.playByPlayCollection?.stopPolling()
        this.overlayCollection?.stopPolling()
        this.eCommerceCollection?.stopPolling()

        this.editorialCollection = null
        this.playByPlayCollection = null
        this.overlayCollection = null
        this.eCommerceCollection = null
    }

    /**
     * Only stores the values. Nothing is refreshed or restarted here, and later calls read the new
     * values.
     */
    fun receiveSettings(pushSettings : PushEngineClean?, generalSettings: GeneralClean?, overlaySettings : SyncDataPanelsClean?, highlightsSettings : HighlightsClean?, highlightsMode: ClipDurationFilter = ClipDurationFilter.NONE, eCommerceSettings: EcommerceClean?) {
        this.pushSettings = pushSettings
        this.generalSettings = generalSettings
        this.overlaySettings = overlaySettings
        this.highlightsSettings = highlightsSettings
        this.highlightsMode = highlightsMode
        this.eCommerceSettings = eCommerceSettings
    }

    /**
     * Returns True when push is enabled
     * Push needs settings with a non blank configuration url and video metadata;
     * it is enabled when the video has an event id or highlights mode is off
     */
    fun isPushServiceEnabled() : Boolean {
        if(pushSettings == null)
            return false

        if(pushSettings?.configUrl?.isBlank() == true)
            return false

        if(videoMetadataExtended == null)
            return false

        // Push runs when there is an event id or highlights mode is off, e.g. no event id with a
        // SHORT_FILTER mode disables it.
        val isMultiCameraOrDvr = !videoMetadataExtended?.videoMetadata?.eventId.isNullOrBlank()
        val isNotHighlightMode = highlightsMode == ClipDurationFilter.NONE

        return isMultiCameraOrDvr || (isNotHighlightMode)
    }

    fun receiveVideoMetadata(old: VideoMetadataExtended?, new: VideoMetadataExtended?) {
        // Enablement is read before the new metadata is stored, so the branches below can tell
        // when it turns on.
        val previouslyDisabled = !this.isPushServiceEnabled()

        // Compares ignoring case, and two nulls count as equal, so missing event ids on both sides
        // are not a change.
        fun ne(lhs: String?, rhs: String?): Boolean = (lhs.equals(rhs, ignoreCase = true) == false)

        this.videoMetadataExtended = new
        val eventChanged = ne(old?.videoMetadata?.eventId, new?.videoMetadata?.eventId)

        // When disabled, everything is stopped and cleared. In highlight mode the highlights are
        // set to an empty list so observers get a value instead of null.
        if (!this.isPushServiceEnabled()) {
            // The service is disabled
            Logger.debug("PushService is not enabled")
            this.configFetchCancel()
            this.pollingStop()
            this.dataClear()
            if(highlightsMode != ClipDurationFilter.NONE){
                // reset Highlight items
                highlightsItems = listOf()
            }

        }else if (previouslyDisabled || eventChanged){
            // When it first becomes enabled or the event changes, old items are discarded and
            // polling restarts after a fresh configuration fetch.
            Logger.debug("PushService is enabled")
            // enabled but it should restart from scratch
            this.pollingStop()
            this.dataClear()
            this.configFetch {
                this.pollingStart()
            }
        }else{
            Logger.debug("PushService stays enabled")
            // push service was already enabled
            // and the asset isn't changing

            val hasScoreboardSettingChanged = (old?.videoMetadata?.capabilities != new?.videoMetadata?.capabilities)
            // Any change in capabilities, e.g. score or timeline, changes what is shown, so data
            // and timeline visibility are recomputed.
            if(hasScoreboardSettingChanged) {
                dataRefresh()
                timelineEnabledRefresh()
            }


            // A moved time code in shifts the absolute time, so the windows and visible shop items
            // must be rebuilt.
            val isMovedStartPoint = (old?.timeCodeInWithOffset != new?.timeCodeInWithOffset)
            if(isMovedStartPoint) {
                dataRefresh()
                timelineEnabledRefresh()
                this.eCommerceItemsUpdate()
            }

        }

    }

    /**
     * On the first call every previous value is null, so all three count as changed. After that,
     * any single change triggers all three refreshes.
     */
    fun receiveVideoTime(duration: Long, videoMaxTimeReach: Long, currentTime: Long) {
        val previousDuration = this.videoDuration
        val previousVideoMaxTimeReach = this.videoMaxTimeReach
        val previousCurrentTime = this.videoCurrentTime
        val hasVideoDurationChanged =
                !(previousDuration != null && previousDuration == duration)
        val hasVideoTimeReachedChanged =
                !(previousVideoMaxTimeReach != null && previousVideoMaxTimeReach == videoMaxTimeReach)
        val hasCurrentTimeChanged =
                !(previousCurrentTime != null && previousCurrentTime == currentTime)
        this.videoDuration = duration
        this.videoMaxTimeReach = videoMaxTimeReach
        this.videoCurrentTime = currentTime

        if (hasVideoDurationChanged ||
                hasVideoTimeReachedChanged ||
                hasCurrentTimeChanged) {
            this.dataRefresh()
            this.overlayTracksUpdate()
            this.eCommerceItemsUpdate()
        }
    }

    /**
     * Updates public properties controlling the visibility of timeline and PBP elements
     */
    fun timelineEnabledRefresh() {
        // must have timeline capability at video metadata level

        val hasTimelineCap = videoMetadataExtended?.videoMetadata?.capabilities?.timeline ?: true
        // A missing timeline capability counts as allowed. Either collection only counts when it
        // has a non-blank name and is enabled.
        val hasEditorialCollection = Utils.isCollectionEnabled(pushSettings?.editorialCollectionName, pushSettings?.editorialCollectionEnabled ?: false)
        val hasPlayByPlayCollection = Utils.isCollectionEnabled(pushSettings?.playByPlayCollectionName, pushSettings?.playByPlayCollectionEnabled ?: false)

        // at least one push repeating collection must exist
        if (hasEditorialCollection ==false && hasPlayByPlayCollection == false) {
            // Without any repeating collection there is nothing to put on a timeline, whatever the
            // capabilities say.
            timelineEnabled = false
            return
        }

        // then use capabilities to define visibility
        timelineEnabled = hasTimelineCap
    }

    /**
     * The chapter is always stored, but data is refreshed only when it differs from the previous
     * value and the timeline is enabled.
     */
    fun updateCurrentChapter(newChapter: ChapterMarker?) {
        val shouldRefresh = (newChapter != this.currentChapter)
        this.currentChapter = newChapter

        if (this.timelineEnabled && shouldRefresh)
            this.dataRefresh()
    }
    // endregion
}
