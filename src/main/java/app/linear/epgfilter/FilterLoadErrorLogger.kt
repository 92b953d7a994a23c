/*
 * Logs a failure to load the program guide filter lists through the default logger.
 */
package app.linear.epgfilter

import axis.log.LogManager

internal object FilterLoadErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LogManager.getDefaultLogger().error("EPGPickerViewModel", "EPG Filter Loading error: $error")
    }
}
