/*
 * Pairs a VideoErrorType category with a free-text message.
 */
package diva.error

data class VideoError(val type: VideoErrorType, val message: String)
