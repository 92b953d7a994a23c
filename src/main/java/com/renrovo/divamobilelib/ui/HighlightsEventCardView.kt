/*
 * Shows the current highlight's play-by-play event as a card with a "gameTime text" title and an
 * event icon, and slides the card out and back in when the highlight changes. observe() sets up
 * the flow. Each metadata change updates the spoiler flag, and the first one also subscribes to
 * highlight changes. A highlight change calls updateEvent either at once or after the player's
 * safeToDraw event, and player size changes also call it on the main thread. updateEvent hides the
 * card, then shows it after a fixed delay or waits on video time updates until playback reaches
 * the event. observe only subscribes through service fields that onModulesProvided has already
 * set.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.clean.AdType
import com.renrovo.divacorelib.models.SpoilerMode
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.EventIconImageView
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.services.HighlightsService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils

class HighlightsEventCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseModuleView(context, attrs, defStyleAttr) {

    private var container: LinearLayout? = null
    private var titleView: FontTextView? = null
    private var eventIcon: EventIconImageView? = null

    private var highlightsService: HighlightsService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var stringResolverService: StringResolverService? = null
    private var uiService: UIService? = null
    private var videoMetadataService: VideoMetadataService? = null
    private var spoilerFree: Boolean = false
    /**
     * Keeps every later metadata change from adding another highlight subscription; disposeAll
     * resets it so observe can subscribe again.
     */
    private var highlightSubscribed: Boolean = false

    companion object {
        /**
         * Reads the highlight that is current when the delayed callback runs, not when it was
         * posted, so a change within the delay shows the newer event.
         */
        private fun updateEventDelayed(hec: HighlightsEventCardView) {
            hec.showEvent(hec.highlightsService?.currentHighlightItem?.playByPlay)
        }
    }

    private fun hideContainer() {
        ViewUtils.ViewAnimator.slideVertical(context, container, false, false, 350)
    }

    /**
     * True when the player's absolute time has reached the event's timecode, or when the furthest
     * time reached is ahead of the current time, as after seeking back. Missing values count as 0,
     * so with no timecode any current time passes.
     */
    private fun canShowHighlight(): Boolean = mediaPlayerService?.currentTimeAbsolute()?.time ?: 0 >= (highlightsService?.currentHighlightItem?.playByPlay?.timecode?.time ?: 0) || (mediaPlayerService?.getMaxTimeReach() ?: 0) > (mediaPlayerService?.currentTime ?: 0)

    private fun showEvent(playByPlay: PlayByPlay?) {
        // The icon uses the current highlight's body while the title uses the argument; a body
        // that is not PlayByPlayBodyPbpCom does nothing.
        highlightsService?.currentHighlightItem?.playByPlay?.body.let { it as? PlayByPlayBodyPbpCom }?.let { body ->
            titleView?.let {
                // Since let is inline, this return leaves showEvent itself, so a null title also
                // skips the slide-in and the icon load.
                it.text = buildTitle(playByPlay) ?: return
            }
            ViewUtils.ViewAnimator.slideVertical(context, container, true, false, 500)
            eventIcon?.load2(body.type, EventIconImageView.IconSize.big, stringResolverService)
        }
    }

    override fun disposeAll() {
        super.disposeAll()

        eventIcon?.clear()
        eventIcon = null

        stringResolverService = null
        highlightsService = null
        mediaPlayerService = null
        videoMetadataService = null
        uiService = null
        highlightSubscribed = false
    }

    private fun updateEvent() {
        // Null when the body is not PlayByPlayBodyPbpCom, in which case the card is left as it is.
        val newTitle = buildTitle(highlightsService?.currentHighlightItem?.playByPlay) ?: return
        // Skips re-animating when the same title is already on a visible card; a new title or a
        // GONE container goes on to hide and show again.
        if (newTitle == titleView?.text && container?.visibility != View.GONE) return
        hideContainer()

        if (!spoilerFree && mediaPlayerService?.streamingType == AdType.ON_DEMAND)
        // on demand and not spoiler free: show the event after a short delay
        {
            BackgroundDispatcher.mainHandler.postDelayed({ updateEventDelayed(this) }, 500)
        } else {
            // otherwise wait until the playback has reached the event
            mediaPlayerService?.videoTimeUpdated()?.unsubscribeOwner(this)
            // The earlier time subscription for this owner is dropped just before, so only one
            // watcher runs. It unsubscribes after the first tick where canShowHighlight is true
            // and shows the event 500 ms later.
            addDisposable(mediaPlayerService?.videoTimeUpdated()?.subscribe(this) {
                if (canShowHighlight()) {
                    BackgroundDispatcher.mainHandler.postDelayed({
                        showEvent(highlightsService?.currentHighlightItem?.playByPlay)
                    }, 500)
                    mediaPlayerService?.videoTimeUpdated()?.unsubscribeOwner(this)
                }
            })
        }
    }

    /**
     * Joins game time and text with a space, e.g. gameTime 12' and text Goal give "12' Goal"; null
     * for null input or any other body type.
     */
    private fun buildTitle(playByPlay: PlayByPlay?) = playByPlay?.body?.let { it as? PlayByPlayBodyPbpCom }?.let { "${it.gameTime} ${it.text}" }

    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.highlights_event_card_view, this)
        container = findViewById(ResourceIds.Ids.highlights_event_card_container)
        titleView = findViewById(ResourceIds.Ids.highlights_event_card_title)
        eventIcon = findViewById(ResourceIds.Ids.highlights_event_card_icon)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        highlightsService = modulesProvider.highlightsService
        mediaPlayerService = modulesProvider.mediaPlayerService
        stringResolverService = modulesProvider.stringResolverService
        uiService = modulesProvider.uiService
        videoMetadataService = modulesProvider.videoMetadataService

        eventIcon?.receiveSettings2(modulesProvider.configuration.setting)
    }

    fun observe() {
        addDisposable(videoMetadataService?.videoMetadataChange?.subscribeInternal
        {
            // Recomputed on every metadata change, even after the highlight subscription already
            // exists.
            spoilerFree = videoMetadataService?.videoMetadata?.behaviour?.spoilerMode == SpoilerMode.notSpoiled

            if (highlightSubscribed) return@subscribeInternal
            highlightSubscribed = true

            addDisposable(highlightsService?.currentHighlightItemChangeEvent?.subscribeInternal {
                val mediaPlayer = mediaPlayerService
                // When the player is not ready to draw, waits for its safeToDraw event, updates
                // once, then unsubscribes.
                if (mediaPlayer != null && !mediaPlayer.safeToDraw) {
                    addDisposable(mediaPlayerService?.safeToDraw()?.subscribe(this) {
                        updateEvent()
                        mediaPlayerService?.safeToDraw()?.unsubscribeOwner(this)
                    })
                } else {
                    updateEvent()
                }
            })

        })

        // Posted to the main handler so the card update runs on the UI thread.
        addDisposable(uiService?.playerSizeChange?.subscribe(this) {
            BackgroundDispatcher.mainHandler.post {
                updateEvent()
            }
        })
    }
}
