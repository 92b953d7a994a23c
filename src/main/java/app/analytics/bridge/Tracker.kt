package app.analytics.bridge

/**
 * No-op tracker.
 */
object Tracker {
  /**
   * Accepts nulls and records nothing.
   */
  fun track(name: String?, value: String?) {
    // no-op
  }
}
