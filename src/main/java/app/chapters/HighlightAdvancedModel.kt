/*
 * Pairs a play-by-play entry with changeable absolute start and end times.
 */
package app.chapters

import com.renrovo.divacorelib.pushengine.PlayByPlay

data class HighlightAdvancedModel(val playByPlay: PlayByPlay, var startTimeAbsolute : Long, var endTimeAbsolute: Long)
