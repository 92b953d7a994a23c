/*
 * Turns a list of play-by-play events into sorted, non-overlapping highlight windows and drives
 * playback through them. Setting highlightsItems rebuilds highlightsAdvancedItems and
 * totalDuration, updates the error flag and runs any continuation left by highlightsCheck. In
 * highlight mode, each position written to videoTimeAbsoluteUpdated is checked against the
 * windows. A position outside them requests a seek to the next window or flags the video end.
 * Callers follow these changes through the Stream fields, each of which emits from an observable
 * property setter.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.Timecode
import app.chapters.HighlightAdvancedModel
import kotlin.properties.Delegates

/**
 * Helper class for handle the highlights logic
 */
class HighlightsService(private var highlightsMode: ClipDurationFilter = ClipDurationFilter.NONE) : DivaService() {
    /**
     * Length in milliseconds of every highlight, counted from the event timecode rather than from
     * the window start.
     */
    private val EVENT_DURATION = 15000
    /**
     * An empty list sets the error flag and a non-empty one clears it, while null leaves the flag
     * as it was.
     */
    private var highlightsAdvancedItems: List<HighlightAdvancedModel>? by Delegates.observable(null) {
        _, _, newValue -> if (newValue != null && newValue.isEmpty()){
            highlightsError = true
    } else if (newValue != null && highlightsError) {
            highlightsError = false
    } }

    var seekTime: Long = 0L
    /**
     * Sum of the trimmed window lengths. updateAdvancedItems zeroes it before normalizeOverlap
     * adds to it, so it never carries totals over from an earlier list.
     */
    var totalDuration: Long = 0L

    var highlightAdvancedItemsChangeEvent = Stream<List<HighlightAdvancedModel>?>()

    /**
     * Outside highlight mode no seek is requested. The position is emitted after any seek request,
     * so listeners see the seek before the time update.
     */
    var videoTimeAbsoluteUpdated: Long by Delegates.observable(initialValue = 0L) {
        _, _, newValue ->
        if (isHighlightMode()) {
            val insideHighlight = positionIsInsideHighlight(newValue)
            if (insideHighlight == false) {
                goToNextEvent(newValue)
            }
        }
        videoTimeAbsoluteUpdatedChangeEvent.emit(newValue)
    }
    var videoTimeAbsoluteUpdatedChangeEvent = Stream<Long>()

    /**
     * Observable setters run on every assignment, so writing the same seek target twice emits
     * twice.
     */
    var requestSeek: Long? by Delegates.observable(initialValue = null) {
        _, _, newValue ->
        requestSeekChangeEvent.emit(newValue)
    }
    var requestSeekChangeEvent = Stream<Long?>()

    private var videoEnd: Boolean by Delegates.observable(initialValue = true) {
        _, _, newValue ->
        videoEndChangeEvent.emit(newValue)
    }
    var videoEndChangeEvent = Stream<Boolean>()


    private var highlightsError: Boolean by Delegates.observable(initialValue = false) {
        _, _, newValue ->
        highlightsErrorChangeEvent.emit(newValue)
    }
    var highlightsErrorChangeEvent = Stream<Boolean>()

    var highlightItemsChangeEvent = Stream<List<PlayByPlay>?>()
    var highlightsItems: List<PlayByPlay>? by Delegates.observable(initialValue = null) {
        _, oldValue, newValue ->
        if(oldValue != newValue) {
            this.updateAdvancedItems()
            this.highlightsItems = newValue

            this.continuationInvoke()
            // Clearing here makes a continuation stored by highlightsCheck run at most once
            // through this setter.
            continuation = {}
            // Fire event
            highlightItemsChangeEvent.emit(newValue)
        }
    }

    var currentHighlightItem: HighlightAdvancedModel? by Delegates.observable(initialValue = null) {
        _, _, newValue ->
        currentHighlightItemChangeEvent.emit(newValue)
    }
    var currentHighlightItemChangeEvent = Stream<HighlightAdvancedModel?>()


    private var continuation: () -> Unit = {}

    // Start time is the beginning of the highlight to be played
    // the start value is the timecode of the action plus the seek offset of its body
    private fun calculateEndTime(playByPlay : PlayByPlay?) : Long {
        if (playByPlay == null) {
            return 0;
        }
        // For a timecode of 60000 the window ends at 75000, whatever the seek offset of the body.
        return (playByPlay.timecodeValue.time + EVENT_DURATION)
    }

    private fun calculateStartTime(playByPlay : PlayByPlay?) : Long {
        if (playByPlay == null) {
            return 0;
        }
        // The body must be a PlayByPlayBodyPbpCom, and any other body type makes the cast throw.
        // With timecode 60000 and offset 2000 the window starts at 62000.
        val seekOffset: Long = (playByPlay.bodyValue as PlayByPlayBodyPbpCom).seekOffsetValue
        return (playByPlay.timecodeValue.time + seekOffset)
    }

    // Requests a seek to the first highlight starting after the position; when there is none the video end is flagged
    private fun goToNextEvent(position: Long) {
        // The list is sorted by start, so the first match is the nearest later window.
        val eventFromList : HighlightAdvancedModel? = highlightsAdvancedItems?.firstOrNull { position < it.startTimeAbsolute }

        if(eventFromList != null)
        {
            requestSeek = eventFromList.startTimeAbsolute
            currentHighlightItem = eventFromList
        }
        else
        {
            videoEnd = true
        }
    }

    // Avoid overlap events, we need to take out some milliseconds at the end to avoid the end event === start event
    private fun normalizeOverlap(list: List<HighlightAdvancedModel>): List<HighlightAdvancedModel> {
        val resultList: MutableList<HighlightAdvancedModel> = mutableListOf<HighlightAdvancedModel>()

        list.forEach {
            if (resultList.count() == 0) {
                resultList.add(it)
            } else {
                val item = resultList.last()
                // Only the previous window is trimmed: A at 1000..16000 followed by B at
                // 10000..25000 leaves A ending at 9999.
                if (item.endTimeAbsolute > it.startTimeAbsolute) {
                    item.endTimeAbsolute = it.startTimeAbsolute - 1
                }

                resultList.add(it)
            }
        }

        // For that pair the total grows by 8999 plus 15000, giving 23999.
        resultList.forEach {
            totalDuration += (it.endTimeAbsolute - it.startTimeAbsolute)
        }

        return resultList
    }

    private fun updateAdvancedItems() {
        // Update the duration after change the events
        totalDuration = 0

        highlightsItems?.let { playByPlays ->
            val items = playByPlays.map {
                val start = calculateStartTime(it)
                val end = calculateEndTime(it)
                HighlightAdvancedModel(
                    it,
                    start,
                    end
                )
            }.toMutableList()

            if (items.count() > 1) {
                // Sorting must come before normalizeOverlap because the trimming only compares
                // neighbours.
                items.sortBy { it.startTimeAbsolute }
            }

            // Avoid overlap events
            val resultList: List<HighlightAdvancedModel> = normalizeOverlap(items)
            highlightsAdvancedItems = resultList
            highlightAdvancedItemsChangeEvent.emit(resultList)
        }

        // A null list clears the windows and leaves totalDuration at the zero set above, without
        // touching the error flag.
        if (highlightsItems == null) {
            highlightsAdvancedItems = null
            highlightAdvancedItemsChangeEvent.emit(null)
        }
    }

    fun checkSeek(seekTime: Long): Boolean {
        // Seeks within a second of the last seek time are ignored; the stored seek time is reset after 2.5 seconds
        if (seekTime > this.seekTime + 1000 || seekTime < this.seekTime - 1000 ) {
            this.seekTime = seekTime
            BackgroundDispatcher.mainHandler.postDelayed({
                resetSeekTime()
            }, 2500)
            return true
        } else {
            return false
        }
    }

    // Runs the pending continuation once highlights are available
    fun continuationInvoke() {
        // Nothing runs while the windows are null or empty, so the continuation waits for a later
        // list.
        if (isHighlightMode() && highlightsAdvancedItems != null && highlightsAdvancedItems!!.count() > 0) {
            continuation()
        }
    }

    override fun dispose() {
        // Cleared before highlightsItems is nulled below, so the setter that assignment triggers
        // has nothing to run.
        continuation = {}

        highlightItemsChangeEvent.unsubscribeOwner(this)
        highlightItemsChangeEvent.dispose()

        videoTimeAbsoluteUpdatedChangeEvent.unsubscribeOwner(this)
        videoTimeAbsoluteUpdatedChangeEvent.dispose()
        requestSeekChangeEvent.dispose()
        highlightsErrorChangeEvent.dispose()
        currentHighlightItemChangeEvent.dispose()

        videoEndChangeEvent.dispose()

        currentHighlightItem = null
        highlightsItems = null
        highlightsAdvancedItems = null

        super.dispose()
    }

    fun getFirstItemTimecodein(): Long {
        if (highlightsAdvancedItems != null && highlightsAdvancedItems!!.count() > 0) {
            // Besides returning the start, this makes the first window current and emits it.
            currentHighlightItem = highlightsAdvancedItems!![0]
            return calculateStartTime(currentHighlightItem?.playByPlay)
        } else {
            return 0
        }
    }

    fun getTotalDurationFormatted(): String {
        val tc = Timecode.fromMillis(totalDuration)
        // The hours part is left out when zero, so short totals read as minutes and seconds only.
        val hours = if(tc.hours > 0) String.format("%02d:", tc.hours) else ""
        val minutes = String.format("%02d:", tc.minutes)
        val seconds = String.format("%02d", tc.seconds)
        return String.format("%s%s%s", hours, minutes, seconds)
    }

    fun highlightsCheck(continuation: () -> Unit) {
        // Clear any pending continuation
        this.continuation = {}

        // Outside highlight mode the continuation runs at once, otherwise it waits for the highlights
        if (!isHighlightMode()){
            continuation()
        }
        else {
            // After running here it stays stored, so the next change of highlightsItems that
            // yields windows runs it again before clearing it.
            this.continuation = continuation
            continuationInvoke()
        }
    }

    fun isHighlightMode(): Boolean = this.highlightsMode != ClipDurationFilter.NONE

    fun positionIsInsideHighlight(position: Long) : Boolean {
        // event is used to know if there is at least one event
        val event : HighlightAdvancedModel? = highlightsAdvancedItems?.firstOrNull {
            // Both bounds are inclusive. With a null or empty list no window matches and the
            // result is false.
            position >= it.startTimeAbsolute && position <= it.endTimeAbsolute
        }

        if (event != null)
        {
            // Comparing first keeps a position inside the same window from emitting the current
            // item again on each update.
            if (event != currentHighlightItem) {
                currentHighlightItem = event
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    fun resetSeekTime(){
        // Reset seek time
        seekTime = 0L
    }

}
