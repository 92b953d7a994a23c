package player.video

import android.content.Context
import app.analytics.MediaAnalyticsConfiguration
import com.google.android.exoplayer2.ExoPlayer
import youbora.AdsAdapter
import youbora.Plugin

/**
 * One Valnora (Youbora) view of a player: started with the player's adapter, its ad breaks
 * reported through an ads adapter.
 */
class ValnoraPlugin(
    private val player: ExoPlayer,
    options: VideoPlayerFragment,
    context: Context,
    val configuration: MediaAnalyticsConfiguration
) : Plugin(options, context) {

    fun start() {
        adapter = ValnoraVideoPlugin(player)
    }

    fun stop() {
        adsAdapter?.fireAdBreakStop()
        removeAdsAdapter()
        (adapter as? ValnoraVideoPlugin)?.release()
        removeAdapter()
    }

    fun startAds(ads: Any?, position: AdsAdapter.AdPosition, insertionType: String) {
        adsAdapter?.fireAdBreakStop()
        adsAdapter = AdsAdapter(ads, position, insertionType)
        adsAdapter.fireAdBreakStart()
    }

    /** Ends the running ad break when it is the one at [position]. */
    fun endAds(position: AdsAdapter.AdPosition, insertionType: String) {
        val ads = adsAdapter ?: return
        if (ads.position == position) {
            ads.fireAdBreakStop()
            removeAdsAdapter()
        }
    }
}
