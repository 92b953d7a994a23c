package com.renrovo.divamobilelib.services

import android.util.Log
import com.renrovo.divacorelib.models.VideoMetadataExtended
import com.renrovo.divacorelib.pushengine.PlayByPlay
import java.util.Date

fun ChaptersService.receiveChapterItems (items: List<PlayByPlay>) {
    if (!isFeatureEnabled) return
    this.chapterItems = items
}

fun ChaptersService.receiveVideoMetadata(oldMetadataExtended: VideoMetadataExtended?, newVideoMetadataExtended: VideoMetadataExtended) {
    // Stored before the feature check, so metadata is kept even while the feature is disabled.
    this.videoMetadataExtended = newVideoMetadataExtended

    if (!isFeatureEnabled) return

    if (!oldMetadataExtended.videoMetadataUpdateContainsRelevantChanges(newVideoMetadataExtended)) {
        return
    }

    // A first metadata with no previous videoId never resets.
    if (oldMetadataExtended?.videoMetadata?.videoId != null && newVideoMetadataExtended.videoMetadata?.videoId != oldMetadataExtended.videoMetadata?.videoId) {
        reset()
    }

    val oldTrimIn = oldMetadataExtended?.triminWithOffset
    val newTrimIn = newVideoMetadataExtended.triminWithOffset

    if (oldTrimIn != newTrimIn) {
        val sanitizedTrimIn = sanitizeTrimIn(newTrimIn)
        // Trim-in only moves the player time forward, never back.
        if (sanitizedTrimIn > absoluteMediaPlayerTime) {
            absoluteMediaPlayerTime = sanitizedTrimIn
            evaluateCurrentChapter()
        }
    }

    videoMetadataExtended = newVideoMetadataExtended
    // With Long.MAX_VALUE, time minus mostRecentTime is negative for any non-negative time, so
    // receiveMediaPlayerTime only re-evaluates the chapter and never calls onTriggerReceived. With
    // 0, the first time of 1000 or more triggers it.
    mostRecentTime = if (isChapterNotSpoiledMode()) 0 else Long.MAX_VALUE

    Log.d("[ChaptersService]", "spoilerMode: ${videoMetadataExtended?.videoMetadata?.behaviour?.spoilerMode}")
}

fun ChaptersService.receiveMediaPlayerDuration(duration: Long?) {
    if (!isFeatureEnabled) return
    // Null, zero, negative and unchanged durations are ignored.
    if (duration?.let { it > 0 && it != mediaPlayerDuration } == true) mediaPlayerDuration = duration
}

fun ChaptersService.receiveMediaPlayerTime(date: Date, time: Long) {
    if (!isFeatureEnabled) return
    val timeDiff = time - mostRecentTime
    absoluteMediaPlayerTime = date.time - videoTimeCodeIn
    // Triggers at most once per 1000 of time since the last trigger. For example, with the last
    // trigger at 5000, a time of 5999 only re-evaluates and 6000 triggers.
    if (timeDiff >= 1_000) {
        mostRecentTime = time
        onTriggerReceived()
    } else {
        evaluateCurrentChapter()
    }
}

fun VideoMetadataExtended?.videoMetadataUpdateContainsRelevantChanges(
    newVideoMetadataExtended: VideoMetadataExtended?
): Boolean {
    // Missing old metadata always counts as a change, and missing new metadata never does.
    if (this?.videoMetadata == null) return true
    if (newVideoMetadataExtended?.videoMetadata == null) return false
    return newVideoMetadataExtended.videoMetadata?.videoId != this.videoMetadata?.videoId ||
            newVideoMetadataExtended.videoMetadata?.expectedDuration != this.videoMetadata?.expectedDuration ||
            newVideoMetadataExtended.videoMetadata?.trimIn != this.videoMetadata?.trimIn ||
            newVideoMetadataExtended.triminWithOffset != this.triminWithOffset ||
            newVideoMetadataExtended.videoMetadata?.trimOut != this.videoMetadata?.trimOut ||
            newVideoMetadataExtended.timeCodeInWithOffset != this.timeCodeInWithOffset
}
