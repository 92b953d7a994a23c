package app.offline

import app.http.Request

/**
 * While enabled, rejects "/error" requests; the first request to one of the ignored paths
 * disables this check.
 */
open class RequestPathFilter : LocaleStore() {

    override fun filter(request: Request?): Boolean {
        if (enabled && request != null) {
            if (ignoredPaths.contains(request.path)) {
                // Disabling is permanent for this instance, so later "/error" requests pass
                // straight to the superclass filter.
                enabled = false
            } else if (("/error" == request.path)) {
                // Don't allow "/error"
                return false
            }
        }
        return super.filter(request)
    }

    override fun reset(request: Request?) {
        // Do nothing
    }

    companion object {
        private val ignoredPaths = listOf("/init", "/start", "/offlineEvents")
    }
}
