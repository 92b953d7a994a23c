package app.analytics.bridge

/**
 * No-op tracker.
 */
object Tracker2 {
  /**
   * Accepts nulls and records nothing.
   */
  fun track(name: String?, value: String?) {
    // no-op
  }
}
