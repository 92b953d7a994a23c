package playback

import app.network.NetworkStatusStore
import app.playback.params.DivaViewModel as PlayerContext
import app.session.SessionTokenManager

/**
 * Adds session token access to the playback view model. Each getter reads sessionTokenManager on
 * every call without caching; the session device may be null.
 */
class SessionPlayerContext(playerContext: PlayerContext,
                           private val sessionTokenManager: SessionTokenManager,
                           private val connectivityModel: NetworkStatusStore) : PlaybackViewModel(playerContext, connectivityModel) {

    companion object

    // Session token management
    val accountAccessSessionId: String get() {
        return sessionTokenManager.getAccountAccessSessionIdValue()
    }

    val accountAccessToken: String get() {
        return sessionTokenManager.getAccountAccessTokenValue()
    }

    val sessionDevice: String? get() {
        return sessionTokenManager.getSessionDevice()
    }
}
