/*
 * Builds a list of chapter markers from play-by-play items and video metadata, clips them to the
 * playable window, and tracks which chapter contains the player's current time. Changes to the
 * metadata, the player duration or the item list rerun onTriggerReceived, which refreshes
 * metadata-derived fields, rebuilds allChapters and then re-picks the current chapter. A change of
 * player time only re-picks the chapter. The receive* extension functions are the entry points. In
 * chapter-not-spoiled mode, the exposed chapters are filtered by mostRecentTime, so chapters
 * appear only once their offset has been passed.
 */
package com.renrovo.divamobilelib.services

import android.util.Log
import app.chapters.ChapterList
import app.chapters.ChapterMarker
import app.clean.AdType
import app.clean.toAdType
import com.renrovo.divacorelib.models.SpoilerMode
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import java.util.Date
import kotlin.math.min
import kotlin.properties.Delegates

class ChaptersService : DivaService() {
	var isFeatureEnabled = false

	/**
	 * Holds every clipped chapter and is rebuilt from scratch by evaluateChapterItems; its
	 * observer does nothing.
	 */
	private var allChapters: MutableList<ChapterMarker> by Delegates.observable(mutableListOf())
	{
			_, _, _ ->
	}

	// returns the chapters visible at the most recent time in chapter-not-spoiled mode
	var chapters: List<ChapterMarker> = ArrayList()
		get() = if (!this.isChapterNotSpoiledMode) allChapters else chaptersAt(mostRecentTime)

	/**
	 * The getter reads currentChapter, so the stored value is never used and the result is 0 when
	 * there is no current chapter.
	 */
	var currentChapterDuration: Long = 0L
		get() = this.currentChapter?.duration?:0L

	var hasChapters: Boolean = false
		get() = isFeatureEnabled && chapters.size > 0 && currentChapter != null

	var allChaptersChange = Stream<ChapterList>()
    var currentChapterChange = Stream<ChapterMarker?>()
	val openerIsVisibleChange = Stream<Boolean>()

	// OPENER VISIBILITY
	@Suppress("MemberVisibilityCanBePrivate")
	var openerIsVisible: Boolean by Delegates.observable(false, openerIsVisibleChange)

	// CURRENT CHAPTER
	@Suppress("MemberVisibilityCanBePrivate")
    var currentChapter: ChapterMarker? by Delegates.observable<ChapterMarker?>(null)
	{
		_, oldValue, newValue ->
		if (oldValue != newValue) {
			val oldTitleString = oldValue?.title ?: "N/A"
			val newTitleString = newValue?.title ?: "N/A"

			Log.d("[ChaptersService]", "Triggering chapter change (OLD: $oldTitleString , NEW: $newTitleString)")
			this.currentChapterChange.emit(newValue)
		}
	}

    /**
     * Starts at Long.MAX_VALUE, so chaptersAt keeps every chapter until receiveVideoMetadata or
     * receiveMediaPlayerTime replaces it.
     */
    var mostRecentTime: Long by Delegates.observable(java.lang.Long.MAX_VALUE)
    {
        _, _, _ ->
    }

    // REALTIME TIMECODE IN
    var realTimeCodeIn: Date = Date(19700101000000000L)
        get() {
            val trimIn: Long = this.safeVideoMetadataTrimIn()
            return Date(videoTimeCodeIn + trimIn)
        }

    // IS CHAPTER NOT SPOILED MODE
    var isChapterNotSpoiledMode: Boolean = false
        get() = videoMetadataExtended?.videoMetadata?.behaviour?.spoilerMode == SpoilerMode.chapterNotSpoiled

    // IS_EXTERNAL_DISABLED
    private var isExternalDisabled = false

	// VIDEO METADATA
	var videoMetadataExtended: VideoMetadataExtended? by Delegates.observable<VideoMetadataExtended?>(null) {
			_, oldValue, newValue ->

		if (oldValue.videoMetadataUpdateContainsRelevantChanges(newValue)) {
			this.onTriggerReceived()
		}
	}

	// MEDIA PLAYER DURATION
	var mediaPlayerDuration: Long by Delegates.observable(0L) {
			_, oldValue, newValue ->
		if (oldValue != newValue) {
			this.onTriggerReceived()
		}
	}

	// ABSOLUTE MEDIA PLAYER TIME
	var absoluteMediaPlayerTime: Long by Delegates.observable(0L) {
			_, oldValue, newValue ->
		if (oldValue != newValue) {
			this.evaluateCurrentChapter()
		}
	}

	// CHAPTERS ITEMS
	var chapterItems: List<PlayByPlay> by Delegates.observable(mutableListOf()) {
			_, oldValue, newValue ->
		if (oldValue != newValue) {
			this.onTriggerReceived()
		}
	}

	// VIDEO TIMECODE IN
	var videoTimeCodeIn: Long = 0L

	// TRIM IN
	var trimIn: Long = 0L

	private fun evaluateChapterItems(items: List<PlayByPlay>) {
		println("[CHP] evaluateChapterItems")
		if (this.videoMetadataExtended?.videoMetadata == null) return
		val totalMediaPlayerTime = this.mediaPlayerDuration.toDouble() / 1000.0

		// ignore items without title
		val titledItems = items.filter { it.hasTitle() == true }

		val trimIn: Long = this.safeVideoMetadataTrimIn()
		// takes the metadata trimOut when positive, else the player duration
		val trimOut: Long? = this.videoMetadataExtended?.videoMetadata?.trimOut.let {
			if (it != null && it.toLong() > 0L) { it.toLong() } else { null }
		}
		val trimDur = if (trimOut != null) { trimOut - trimIn } else { this.mediaPlayerDuration }
		val mediaPlayerDuration = min(trimDur, this.mediaPlayerDuration)
		// With trimOut, the window runs from realTimeCodeIn for min(trimOut - trimIn, player
		// duration); for example, trimIn 10,000, trimOut 70,000 and duration 90,000 give a 60,000
		// ms window. Without trimOut, the window runs from videoTimeCodeIn for the player
		// duration.
		val _timeCode = if (trimOut != null) { this.realTimeCodeIn.time } else { this.videoTimeCodeIn }
		val chapterEventMaxDuration = _timeCode + mediaPlayerDuration

		// Durations are keyed by idValue, so items sharing an id overwrite each other and the last
		// write wins.
		val chapterDurations: MutableMap<String, Long> = HashMap()
		titledItems.forEach { item ->
			println("[CHP] * ${item}.timeCode)")
			val idx = titledItems.indexOf(item)

			val next = idx + 1
			// if there is a next
			if (next < titledItems.count()) {
				// Each chapter lasts until the next titled item starts; timecodes of 100,000 and
				// 160,000 give 60,000. Out-of-order items give negative durations, which the
				// filter below drops.
				chapterDurations[item.idValue] = titledItems[next].timecodeValue.time - item.timecodeValue.time
			}
			// the last one lasts until chapterEventMaxDuration
			else {
				chapterDurations[item.idValue] = chapterEventMaxDuration - item.timecodeValue.time
			}
		}

		// keep only items with a positive duration
		val chapterItems = titledItems.filter { item ->
			return@filter chapterDurations[item.idValue] != null && chapterDurations[item.idValue]!! > 0
		}

		this.allChapters = mutableListOf()
		chapterItems.forEach { item ->
			var duration = chapterDurations[item.idValue] ?: 0L
			val endDate = item.timecodeValue.time + duration

			// ignore chapters before RealTimeCodeIn
			if (endDate <= this.realTimeCodeIn.time) { return@forEach }

			// startDate
			var startDate: Long = item.timecodeValue.time
			// Clips the start to realTimeCodeIn; for example, a chapter at 990,000 lasting 30,000
			// with realTimeCodeIn 1,000,000 becomes 20,000 long, starting at 1,000,000.
			if (item.timecodeValue.time <= this.realTimeCodeIn.time) { // case starts before RealTimeCodeIn
				duration -= (this.realTimeCodeIn.time - item.timecodeValue.time)
				startDate = this.realTimeCodeIn.time
			}

			// endDate
			if (endDate > chapterEventMaxDuration) { // case ends after end
				val excess = endDate - chapterEventMaxDuration
				duration -= excess
			}

			// ignore invalid durations
			if (duration <= 0) { return@forEach }
			// This offset from realTimeCodeIn is what chaptersAt compares against the time it is
			// given.
			val elapsed = startDate - this.realTimeCodeIn.time
			// Compared with the last titled item, not the last kept one, so if that item was
			// dropped, no chapter is flagged.
			val isLast = (item == titledItems.last())

            var isFlagged =  (isLast && this.videoMetadataExtended?.videoMetadata?.toAdType() != AdType.ON_DEMAND)

			this.allChapters.add(
				ChapterMarker(item, Date(startDate), duration, isFlagged, elapsed)
			)
		}

        val first = this.allChapters.firstOrNull()
		
		// This local shadows the mostRecentTime property; it becomes the first chapter's start
		// relative to videoTimeCodeIn, or 0 when there are no chapters.
		var mostRecentTime: Long = 0L
        if (first != null) {
            // Because of clipping, the first start is never before realTimeCodeIn, so this trimIn
            // is never negative.
            this.trimIn = first.startDate.time - this.realTimeCodeIn.time
            mostRecentTime = first.startDate.time - this.videoTimeCodeIn
        } else {
            this.trimIn = 0
        }
		
		notifyAllChaptersUpdate(mostRecentTime)
	}

	private fun evaluateVideoMetadata(videoMetadata: VideoMetadataExtended?) {
		if (videoMetadata?.videoMetadata == null) return
		this.videoTimeCodeIn = videoMetadata?.timeCodeInWithOffset ?: 0L
		isFeatureEnabled = videoMetadata?.videoMetadata?.capabilities?.chapters == true &&
				!this.isExternalDisabled
	}

	// CHAPTER SERVICE EVENT
	private fun notifyAllChaptersUpdate(mostRecentTime:Long) {
		Log.d("[ChaptersService]", "ALL CHAPTERS UPDATE READY")
		Log.d("[ChaptersService]", ".. chapters: ${this.chapters.size}")
		Log.d("[ChaptersService]", ".. trimIn: $mostRecentTime)")
		Log.d("[ChaptersService]", ".. trimOut: ${this.trimIn})")
		// Uses the visible chapters, which are already filtered in chapter-not-spoiled mode.
		val extendedChapters = ChapterList(
			this.chapters,
			mostRecentTime,
            this.trimIn
		)
		this.allChaptersChange.emit(extendedChapters)
	}

	private fun safeVideoMetadataTrimIn(): Long {
		return this.sanitizeTrimIn(this.videoMetadataExtended?.triminWithOffset)
	}

	/**
	 * Returns 0 for a null value or one beyond mediaPlayerDuration, so while the duration is still
	 * 0, every positive trimIn becomes 0.
	 */
	fun sanitizeTrimIn(value: Long?): Long {
		// checks:
		// .. trimIn must not exceed the full duration
		return if (value == null || value > this.mediaPlayerDuration) { 0L } else { value }
	}

	/**
	 * Clamps the date into the span from the first start to the last end, then searches from the
	 * last chapter backward, so the latest chapter for which isInRange holds is returned, or null
	 * if none matches.
	 */
	fun chapter(date: Date): ChapterMarker? {
		if (this.chapters.size <= 0) { return null }
		var adjustedDate = date

		// is smaller than first chapter start -> returns first chapter
		if (date < this.chapters.first().startDate) {
			adjustedDate = this.chapters.first().startDate
		}
		// is bigger than last chapter end -> returns last chapter
		else if (date > this.chapters.last().endDate) {
			adjustedDate = this.chapters.last().endDate
		}

		return this.chapters.asReversed().find {
			it.isInRange(adjustedDate)
		}
	}

	/**
	 * Turns an offset from videoTimeCodeIn into an absolute date before the lookup.
	 */
	fun chapter(timeOffset: Long): ChapterMarker? {
		if (chapters.size == 0) return null
		val currentTime = this.videoTimeCodeIn + timeOffset
		return this.chapter(Date(currentTime))
	}

    fun chaptersAt(time: Long): List<ChapterMarker> {
        if (!this.isChapterNotSpoiledMode) return allChapters

        // Keeps chapters whose offset lies before the time. A chapter whose end has not been
        // reached gets the duration totalChaptersDuration - (offset - trimIn); for example,
        // 120,000 - (30,000 - 0) gives 90,000.
        val finalList = allChapters
            .filter {
                time > it.offset
            }
            .map {
                val duration = if ((time + this.realTimeCodeIn.time) - it.endDate.time > 0) { it.duration} else { this.totalChaptersDuration - (it.offset - this.trimIn) }
                ChapterMarker(it.id,
                    it.title,
                    it.startDate, duration, it.isFlagged, it.offset)
            }
            .toList()

        return finalList
    }

	/**
	 * Only takes effect the next time evaluateVideoMetadata recomputes isFeatureEnabled.
	 */
	fun disable() {
		this.isExternalDisabled = true
	}

	/**
	 * The streams are disposed last, so emissions caused by the clearing steps, such as the
	 * rebuild triggered by emptying chapterItems, still reach listeners.
	 */
	override fun dispose() {
		this.chapters = mutableListOf()
		this.allChapters = mutableListOf()
		this.chapterItems = mutableListOf()
		this.videoMetadataExtended = null
		this.currentChapter = null
		this.reset()

		listOf(
			this.allChaptersChange,
			this.currentChapterChange,
			this.openerIsVisibleChange
		).forEach {
			it.dispose()
		}
		super.dispose()
	}

	/**
	 * Assigning through the observable emits currentChapterChange only when the chapter actually
	 * differs.
	 */
	fun evaluateCurrentChapter() {
		if (this.chapters.size == 0) {
			this.currentChapter = null
		} else {
			this.currentChapter = chapter(this.absoluteMediaPlayerTime)
		}
	}

	/**
	 * The metadata must be evaluated first, because isFeatureEnabled and videoTimeCodeIn feed the
	 * chapter build, and the current chapter can only be picked from the rebuilt list.
	 */
	fun onTriggerReceived() {
		this.evaluateVideoMetadata(this.videoMetadataExtended)
		this.evaluateChapterItems(this.chapterItems)
		this.evaluateCurrentChapter()
	}

	/**
	 * Setting absoluteMediaPlayerTime can re-pick a chapter before allChapters is emptied, which
	 * is why currentChapter is nulled afterwards.
	 */
	fun reset() {
		this.trimIn = 0L
		this.videoTimeCodeIn = 0L
		this.absoluteMediaPlayerTime = 0L
		this.allChapters = mutableListOf()
		this.currentChapter = null
	}

	/**
	 * Sums the durations of all other chapters starting at or before this one; for example, prior
	 * chapters of 20,000 and 30,000 give 50,000.
	 */
	fun timeElapsedBefore(chapter: ChapterMarker): Long {
		val startTime = chapter.startDate.time
		var timeElapsedBefore: Long = 0
		for (priorChap in this.allChapters) {
			if (priorChap.startDate.time <= startTime && chapter.id != priorChap.id) {
				timeElapsedBefore += priorChap.duration
			} else {
				continue
			}
		}
		return timeElapsedBefore
	}

	/**
	 * Replacing non-null metadata with null is not treated as a relevant change, so no rebuild
	 * runs.
	 */
	fun videoSwitch() {
		this.videoMetadataExtended = null
	}

    /**
     * The getter sums the clipped durations of allChapters, so the stored value is never used.
     */
    var totalChaptersDuration: Long = 0L
        get() =  this.allChapters.map { it.duration }.sum()
}


/**
 * Items arriving while the feature is off are dropped, not stored.
 */
fun ChaptersService.receiveChapterItems (items: List<PlayByPlay>) {
    if (!isFeatureEnabled) return
    this.chapterItems = items
}

fun ChaptersService.receiveVideoMetadata(oldMetadataExtended: VideoMetadataExtended?, newVideoMetadataExtended: VideoMetadataExtended) {
    // This assignment runs the observer, which can rebuild and turn on isFeatureEnabled before the
    // check below.
    this.videoMetadataExtended = newVideoMetadataExtended

    if (!isFeatureEnabled) return

    if (!oldMetadataExtended.videoMetadataUpdateContainsRelevantChanges(newVideoMetadataExtended)) {
        return
    }

    // A change of videoId with a known previous id resets all state and rebuilds from the new
    // metadata.
    if (oldMetadataExtended?.videoMetadata?.videoId != null && newVideoMetadataExtended.videoMetadata?.videoId != oldMetadataExtended.videoMetadata?.videoId) {
        reset()
        onTriggerReceived()
    }

    val oldTrimIn = oldMetadataExtended?.triminWithOffset
    val newTrimIn = newVideoMetadataExtended.triminWithOffset

    if (oldTrimIn != newTrimIn) {
        val sanitizedTrimIn = sanitizeTrimIn(newTrimIn)
        // A new trimIn only moves the player time forward to the trim point, never backward.
        if (sanitizedTrimIn > absoluteMediaPlayerTime) {
            absoluteMediaPlayerTime = sanitizedTrimIn
            evaluateCurrentChapter()
        }
    }

    videoMetadataExtended = newVideoMetadataExtended
    // A value of 0 in chapter-not-spoiled mode hides every chapter until playback passes its
    // offset.
    mostRecentTime = if (isChapterNotSpoiledMode) 0 else Long.MAX_VALUE

    Log.d("[ChaptersService]", "spoilerMode: ${videoMetadataExtended?.videoMetadata?.behaviour?.spoilerMode}")
}

fun ChaptersService.receiveMediaPlayerDuration(duration: Long?) {
    if (!isFeatureEnabled) return
    // Only a positive duration that differs from the current one is applied.
    if (duration?.let { it > 0 && it != mediaPlayerDuration } == true) mediaPlayerDuration = duration
}

fun ChaptersService.receiveMediaPlayerTime(date: Date, time: Long) {
    if (!isFeatureEnabled) return
    // A full rebuild runs only once the time has advanced at least 1,000 past mostRecentTime; for
    // example, from 5,000, a time of 5,800 only re-picks the chapter, while 6,000 rebuilds.
    val timeDiff = time - mostRecentTime
    absoluteMediaPlayerTime = date.time - videoTimeCodeIn
    if (timeDiff >= 1_000) {
        mostRecentTime = time
        onTriggerReceived()
    } else {
        evaluateCurrentChapter()
    }
}

/**
 * Returns true when the old metadata is missing and false when the new one is; otherwise it
 * compares the id, expected duration, both trim-ins, trimOut and the offset timecode.
 */
fun VideoMetadataExtended?.videoMetadataUpdateContainsRelevantChanges(
    newVideoMetadataExtended: VideoMetadataExtended?
): Boolean {
    if (this?.videoMetadata == null) return true
    if (newVideoMetadataExtended?.videoMetadata == null) return false
    return newVideoMetadataExtended.videoMetadata?.videoId != this.videoMetadata?.videoId ||
            newVideoMetadataExtended.videoMetadata?.expectedDuration != this.videoMetadata?.expectedDuration ||
            newVideoMetadataExtended.videoMetadata?.trimIn != this.videoMetadata?.trimIn ||
            newVideoMetadataExtended.triminWithOffset != this.triminWithOffset ||
            newVideoMetadataExtended.videoMetadata?.trimOut != this.videoMetadata?.trimOut ||
            newVideoMetadataExtended.timeCodeInWithOffset != this.timeCodeInWithOffset
}
