package com.renrovo.divamobilelib.ui.cascade

/**
 * Told when the audio or caption list of the popup is opened, closed or chosen.
 */
interface CascadeListener {
    fun audioTrackListClick()
    fun audioTrackListOpen()
    fun audioTrackListClose()
    fun closedCaptionListClick()
    fun closedCaptionListOpen()
    fun closedCaptionListClose()
}
