package app.action

/**
 * Wraps a [VideoAction] response
 */
class ActionResponse (val response: VideoAction)
