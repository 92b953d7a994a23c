/*
 * Holds per-request template values (session ID, source origin, DRM provider) on its own
 * StringResolver, which is seeded with a base resolver's values and templates, and resolves
 * templates against them.
 */
package entitlement

import com.renrovo.divaboadapter.sessionid.SessionIdGenerator
import com.renrovo.divacorelib.utils.StringResolver

class SessionInfo(baseStringResolver: StringResolver, private val sessionIdManager: SessionIdGenerator) {
    private val stringResolver = StringResolver(baseStringResolver.getValues())

    init {
        stringResolver.addTemplates(baseStringResolver.getTemplates())
    }

    fun applySessionId(videoId: String, isChromecast: Boolean) {
        stringResolver["Run.SessionID"] = sessionIdManager.getSessionId(videoId, isChromecast).toString()
    }

    /**
     * A null origin leaves whatever value the seeded resolver already held for v.source.origin;
     * setDrmProvider treats its key the same way.
     */
    fun setOrigin(origin: String?) {
        if (origin != null) {
            stringResolver["v.source.origin"] = origin
        }
    }

    fun setDrmProvider(drmProvider: String?) {
        if (drmProvider != null) {
            stringResolver["v.source.drm.provider"] = drmProvider
        }
    }

    fun resolveTemplate(template: String) = stringResolver.resolve(template)
}
