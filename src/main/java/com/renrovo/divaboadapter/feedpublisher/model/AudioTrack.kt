/*
 * One audio track of a video, by id and display name.
 */
package com.renrovo.divaboadapter.feedpublisher.model

data class AudioTrack(val id: String = "", val displayName: String = "")
