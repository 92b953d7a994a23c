package com.renrovo.divamobilelib.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.AdType
import app.clean.getMessageOrPlaceholder
import app.clean.isLiveWithoutDvr
import com.renrovo.divacorelib.models.AssetState
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.PlayerServiceHub

/**
 * Shows "live" while in LIVE_SYNC and "go live" otherwise; a click requests a return to the live
 * edge.
 */
class ControlSwitchLiveState @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : BaseModuleView(context, attrs, defStyleAttrs) {

    /*
     * field
     * */
    var switchLiveStateContainer //container of the control
            : View? = null
    var switchLiveStateLabel //text of the control
            : TextView? = null
    var switchLiveStateIcon: View? =
        null
    var analyticsDispatcher //analytic event to catch the track click event
            : AnalyticsDispatcher? = null
    var mediaPlayerService: MediaPlayerService? = null //instance of the player service to manage events

    var dictionary: DictionaryClean? = null
    private var videoMetadata: VideoMetadataClean? = null
    var liveText = "live"
    var goToLiveText = "go live"
    /**
     * Custom getter with no backing field, so every read loads the drawable again.
     */
    private val goToLiveDrawable: Drawable?
        get() = ContextCompat.getDrawable(
            context,
            R.drawable.ic_gotolive
        )

    private val liveDrawable: Drawable?
        get() = ContextCompat.getDrawable(
            context,
            R.drawable.ic_live
        )

    /**
     * Sets the state of the element
     *
     * @param streamingState Rappresents the state of streaming, if it's LIVE_SYNC or LIVE_NOSYNC
     */
    private fun setState(streamingState: AdType?) {
        // Only LIVE_SYNC gets the live icon; every other AdType falls back to the go-to-live icon.
        switchLiveStateIcon?.background =
            when (streamingState) {
                AdType.LIVE_SYNC -> liveDrawable
                else -> goToLiveDrawable
            }

        switchLiveStateLabel?.text = when (streamingState) {
            AdType.LIVE_SYNC -> liveText
            else -> goToLiveText
        }

        // The listener captures streamingState at the time of this call, so setState must run
        // again on every mode change or clicks act on a stale state.
        switchLiveStateContainer?.setOnClickListener {
            onGoLiveClicked(
                streamingState,
                this,
                it
            )
        }
    }

    /**
     * Get the icon of the player
     *
     * @param streamingState Streaming state of the player
     * @return Drawable with the icon or null
     */
    private fun getSwitchIconDrawable(streamingState: AdType): Drawable? {
            return when (streamingState) {
            AdType.LIVE_SYNC -> null // Live sync, no icon
            else -> { // Live no sync, go to live
                ContextCompat.getDrawable(context, R.drawable.ic_intor)
            }

        }
    }

    private fun loadDictionaryTexts() {
        // A missing dictionary or entry leaves empty labels, replacing the "live"/"go live"
        // defaults.
        liveText = dictionary?.getMessageOrPlaceholder("diva_live") ?: ""
        goToLiveText = dictionary?.getMessageOrPlaceholder("diva_go_live") ?: ""
    }

    private fun updateVisibility() {
        switchLiveStateContainer?.apply {
            // With no metadata yet, the control stays visible.
            var visibility = View.VISIBLE
            videoMetadata?.let { metadata ->

            visibility = when {
            // INVISIBLE rather than GONE keeps the control's space in the layout.
            metadata.assetState == AssetState.vod -> View.INVISIBLE

            // Live without DVR has no "go live" action, so the control shows only while in
            // LIVE_SYNC and PLAYING.
            metadata.isLiveWithoutDvr -> when (mediaPlayerService?.streamingType) {
            AdType.LIVE_SYNC -> when (mediaPlayerService?.state == State.PLAYING) {

            true -> View.VISIBLE
                else -> View.INVISIBLE
            }
            else -> View.INVISIBLE
            }
            else -> View.VISIBLE
            }
            }

            this.visibility = visibility
        }
    }

    /**
     * Only the new metadata is used. It is stored even when the early return below skips the
     * visibility update, so the next updateVisibility still sees it.
     */
    private fun onVideoMetadataUpdate(videoMetadataChange: Pair<VideoMetadataClean?, VideoMetadataClean?>) {
        videoMetadata = videoMetadataChange.second
        mediaPlayerService ?: return
        updateVisibility()
        return
    }

    /**
     * Internal method invoked in order to free up used resources
     */
    override fun disposeAll() {
        analyticsDispatcher = null
        mediaPlayerService = null
        dictionary = null
        // Clearing the listener releases the lambda that holds this view.
        switchLiveStateContainer?.setOnClickListener(null)
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        inflate(getContext(), R.layout.control_switch_live_state, this)

        switchLiveStateLabel =
            findViewById(R.id.control_switch_live_state_label)

        switchLiveStateContainer = findViewById(R.id.control_switch_live_state)

        switchLiveStateIcon =
            findViewById(R.id.control_switch_live_state_icon)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        analyticsDispatcher = modulesProvider.analyticsDispatcher
        // Must be set before the metadata update below, otherwise onVideoMetadataUpdate returns
        // before updating visibility.
        mediaPlayerService = modulesProvider.mediaPlayerService
        dictionary =  modulesProvider.configuration.dictionary
        // Runs before setState so the first label uses dictionary text.
        loadDictionaryTexts()
        setState(modulesProvider.mediaPlayerService.streamingType)

        addDisposable(modulesProvider
            .mediaPlayerService
            .videoModeChanged().subscribe(this) { model: AdType? ->
                setState(model)
                updateVisibility()
            }
        )

    // Current metadata is applied at once as (null, current); later changes come from the
    // observer, whose handle is the disposable.
    addDisposable(modulesProvider.videoMetadataService.videoMetadata.let { videoMetadata ->
    onVideoMetadataUpdate(Pair(null, videoMetadata))
    modulesProvider.videoMetadataService.videoMetadataChange.observe(handler = ::onVideoMetadataUpdate)
    })

    updateVisibility()

    // Visibility depends on the PLAYING state, so each player state change re-checks it.
    addDisposable(mediaPlayerService
        ?.stateChanged?.subscribe(this) { _ ->
            updateVisibility()
        })
    }

    companion object {
        /**
         * Method invoked when the 'go live' button is pressed
         *
         * @param streamingState The streaming state
         * @param self           Reference to an instance of [ControlSwitchLiveState] on
         * which this method has been invoked
         * @param v              The View which was clicked
         */
        //This method performs a function in case the user decides to press the live button
        private fun onGoLiveClicked(
            streamingState: AdType?,
            self: ControlSwitchLiveState,
            v: View
        ) {
            // Recorded before the early return, so clicks in LIVE_SYNC are also instrumented.
            ViewClickInstrumentation.trackClick(v)
            //if the streaming state is LIVE_SYNC it's impossible press
            if (streamingState == AdType.LIVE_SYNC) {
                return
            }

            //user has clicked on gotolive: tracking
            self.analyticsDispatcher?.apply {
                // Falls back to false when no modules provider is set.
                val modalVideoMode =
                    self.modulesProvider?.modalVideoService?.modalVideoMode ?: false
                // True only when the provider is a PlayerEngine.
                val videoReady = self.modulesProvider?.fragment is MulticamFragment
                val configuration = self.modulesProvider?.configuration
                // A null configuration also counts as highlight mode, since null differs from
                // NONE.
                val highlightMode =
                    configuration?.highlightsMode != ClipDurationFilter.NONE
                this.trackControlbarGoLive(
                    modalVideoMode, videoReady,
                    highlightMode
                )
            }

            // The request is sent after the analytics event.
            self.mediaPlayerService?.goToLiveUserRequest()

        }
    }
}
