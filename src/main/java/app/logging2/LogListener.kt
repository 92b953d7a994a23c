/*
 * Receives every line Logger writes, through the method for its level.
 */
package app.logging2

interface LogListener {
    fun logInfo(info: String)
    fun logError(error: String)
    fun logDebug(error: String)
    fun logVerbose(error: String)
}
