package playback

import app.network.NetworkStatusStore
import app.playback.params.DivaViewModel as PlayerContext
import app.session.SessionTokenManager

/**
 * Adds session token access to the playback view model. Each getter reads sessionTokenManager on
 * every call without caching, and any of them may return null.
 */
class SessionPlayerContext(playerContext: PlayerContext,
                           private val sessionTokenManager: SessionTokenManager,
                           private val connectivityModel: NetworkStatusStore) : PlaybackViewModel(playerContext, connectivityModel) {

    companion object

    // Session token management
    fun getAccountAccessSessionId(): String? {
        return sessionTokenManager.getAccountAccessSessionIdValue()
    }

    fun getAccountAccessToken(): String? {
        return sessionTokenManager.getAccountAccessTokenValue()
    }

    fun getSessionDevice(): String? {
        return sessionTokenManager.getSessionDevice()
    }
}
