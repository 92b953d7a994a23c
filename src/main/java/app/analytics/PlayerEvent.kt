/*
 * Describes one player event as the id of the player it came from plus an action. Stateless
 * actions are singleton objects, while the others carry their payload, such as times, a rate, the
 * selected source, an ExoPlayer or IMA AdsLoader reference, or an error. An error pairs a message
 * with a flag saying whether it is fatal.
 */
package app.analytics

import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.android.exoplayer2.ExoPlayer

class PlayerEvent(val playerId: String, val action: PlayerAction) {

    /**
     * Sealed, so every subtype is declared here and a when over PlayerAction can be exhaustive
     * without an else branch.
     */
    sealed class PlayerAction {
        object Loading : PlayerAction()
        class Ready(val readyTime: Long): PlayerAction()
        object Play: PlayerAction()
        object Resume: PlayerAction()
        object Replay: PlayerAction()
        object Buffering: PlayerAction()
        object Pause: PlayerAction()
        object Stop: PlayerAction()
        class Failure(val error: PlayerError): PlayerAction()
        object Close: PlayerAction()
        object Mute: PlayerAction()
        object Unmute: PlayerAction()
        class Progress(val time: Long): PlayerAction()
        class Duration(val duration: Long): PlayerAction()
        class Seek(val position: Long): PlayerAction()
        class SetRate(val rate: Float): PlayerAction()
        class SourceSelected(val videoMetaData: VideoMetadataClean, val selectedSource: VideoSourceClean): PlayerAction()
        object Initialized: PlayerAction()
        object Reset : PlayerAction()
        object WaitingUserInteraction : PlayerAction()
        /**
         * The player and the ad loader references below are nullable, so receivers must allow for
         * them being absent.
         */
        class LoadVideo(val videoId: String,val player: ExoPlayer?): PlayerAction()
        class AdsRequested(val adsRequest: AdsLoader?): PlayerAction()
        class AdsLoaded(val adsLoader: AdsLoader?): PlayerAction()
        class AdsLoaderReady(val adsManager: AdsLoader?): PlayerAction()
    }

    data class PlayerError(val message: String, val fatal: Boolean) {
        /**
         * Overrides the data-class default so the text begins with Error rather than PlayerError.
         */
        override fun toString() = "Error(message=$message, fatal=$fatal)"

        /** Other names its analytics readers use. */
        val isFatal get() = fatal
        val errorMessage get() = message
        val description get() = message
    }
}
