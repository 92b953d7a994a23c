/*
 * Groups chapter markers with a total duration and an optional end time.
 */
package app.chapters

class ChapterList(
        val chapters: List<ChapterMarker>,
        val duration: Long,
        val endTime: Long?)
