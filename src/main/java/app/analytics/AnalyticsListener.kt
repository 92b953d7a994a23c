/*
 * Callback contract that delivers analytics configuration and individual player events to a
 * receiver.
 */
package app.analytics

interface AnalyticsListener {

    fun onConfiguration(configuration: MediaAnalyticsConfiguration)
    fun onEvent(event: PlayerEvent)
}
