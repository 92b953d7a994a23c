/*
 * Shows a skip-back and a skip-forward button for the player and turns their taps into seek
 * requests. First, onContextReady inflates the layout and hides both button containers. Then
 * onModulesProvided collects the player services, wires the click listeners and fills the interval
 * labels from the current video metadata, refreshing them on each metadata change. A tap moves the
 * position by the labelled number of seconds, kept within the chapter range, passes it to the
 * media player and emits it on seeking. disposeAll removes the subscription and listeners and
 * clears the service references.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.isLiveWithoutDvr

class ControlActionView @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): BaseModuleView(context!!, attributeSet, defStyleAttr){

    companion object {
        /**
         * Interval in seconds, used when the metadata has no behaviour block; unlike the metadata
         * value it is not divided by 1000.
         */
        private const val defaultSeekInterval = 10
    }

    private var backwardSeekText: FontTextView? = null
    private var forwardSeekText: FontTextView? = null
    private var forwardContainer: ViewGroup? = null
    private var backwardContainer: ViewGroup? = null
    private var backwardButton: ImageButton? = null
    private var forwardButton: ImageButton? = null

    private var mediaPlayerService: MediaPlayerService? = null
    private var dictionary: DictionaryClean? = null
    private var videoMetadataService: VideoMetadataService? = null
    private var chaptersService: ChaptersService? = null
    private var analyticsDispatcher: AnalyticsDispatcher? = null
    /**
     * True in highlights mode (any highlightsMode other than NONE); it keeps both seek containers
     * hidden whatever the interval is.
     */
    private var seekDisabled = false

    /**
     * Created in onModulesProvided; each tap that passes the readiness check emits its target
     * position here after the seek request, and disposeAll disposes it.
     */
    var seeking: Stream<Long>? = null

    /**
     * Writes the interval in seconds into both labels, which seekForward and seekBackward later
     * parse back as the jump size. Zero means no usable interval, so labels and visibility are
     * left as they are and containers hidden by onContextReady stay hidden. Only this method makes
     * the containers visible, and only when the content is not live-without-DVR and seeking is
     * allowed.
     */
    private fun setSeekTime(time: Int) {
        if(time != 0) {
            if(!(videoMetadataService!!.videoMetadata?.isLiveWithoutDvr ?: false) && !seekDisabled) {
                backwardContainer!!.visibility = View.VISIBLE
                forwardContainer!!.visibility = View.VISIBLE
            }
            forwardSeekText!!.text = time.toString()
            backwardSeekText!!.text = time.toString()
        }
    }

    private fun seekForward(v: View){
        // The click is reported to analytics before the readiness check, so it is counted even
        // when no seek follows.
        analyticsDispatcher!!.trackControlbarSeekClick(modulesProvider?.modalVideoService?.modalVideoMode == true, modulesProvider?.fragment is MulticamFragment, modulesProvider?.configuration?.highlightsMode != ClipDurationFilter.NONE)

        // Returns without seeking when there is no player or the player reports it is not safe to
        // draw.
        if((mediaPlayerService?.safeToDraw == false) || mediaPlayerService == null) return

        val currentTime = mediaPlayerService!!.currentTime
        // The label holds seconds, so it is scaled by 1000: at 30000 with a label of 10 the target
        // is 40000.
        var newPosition = currentTime + forwardSeekText!!.text.toString().toLong() * 1000

        // do not seek past the end of the last chapter
        chaptersService?.let {
            // Clamping applies only with more than one chapter; if the last chapter starts at
            // 20000 and lasts 15000, a target of 40000 becomes 35000.
            if (it.hasChapters && it.chapters.size > 1) {
                val lastChapter = it.chapters.last()
                val endOfLastChapter = lastChapter.offset + lastChapter.duration
                newPosition = if (newPosition > endOfLastChapter) endOfLastChapter else newPosition
            }
        }

        mediaPlayerService!!.userSeekRequest(newPosition)
        seeking!!.emit(newPosition)
    }

    private fun seekBackward(v: View){
        analyticsDispatcher!!.trackControlbarSeekClick(modulesProvider?.modalVideoService?.modalVideoMode == true, modulesProvider?.fragment is MulticamFragment, modulesProvider?.configuration?.highlightsMode != ClipDurationFilter.NONE)

        if((mediaPlayerService?.safeToDraw == false) || mediaPlayerService == null) return

        val currentTime = mediaPlayerService!!.currentTime
        // At 5000 with a label of 10 the target is -5000, and it is raised to the first chapter's
        // offset only when chapters exist.
        var newPosition = currentTime - backwardSeekText!!.text.toString().toLong() * 1000

        // do not seek before the beginning of the first chapter
        chaptersService?.let {
            if (it.hasChapters) {
                val firstChapterBeginning = it.chapters.first().offset
                newPosition = if (newPosition < firstChapterBeginning) firstChapterBeginning else newPosition
            }
        }

        mediaPlayerService!!.userSeekRequest(newPosition)
        seeking!!.emit(newPosition)
    }

    /**
     * Reads the new metadata from the change pair. A live stream without DVR, or disabled seeking,
     * hides both containers; otherwise the interval is applied again, which may show them.
     */
    private fun updateVisibility(pair: Pair<VideoMetadataClean?, VideoMetadataClean?>){
        if (pair.second?.isLiveWithoutDvr != true && !seekDisabled) {
            applySeekInterval()
        } else {
            forwardContainer!!.visibility = View.GONE
            backwardContainer!!.visibility = View.GONE
        }

    }

    /**
     * Takes the interval from the service's current metadata. No metadata gives 0, so nothing is
     * shown. A missing behaviour gives the 10 second default. Otherwise the behaviour's
     * seekInterval is used.
     */
    private fun applySeekInterval(){
        val metaData = videoMetadataService?.videoMetadata
        if (metaData == null) {
            setSeekTime(0)
        } else {
            val behaviour = metaData.behaviour
            if (behaviour == null) {
                setSeekTime(defaultSeekInterval)
            } else {
                // the interval is given in milliseconds and shown in seconds
                val seekInterval = behaviour.seekInterval
                // Integer division truncates: 15000 becomes 15 and 1500 becomes 1, while anything
                // under 1000, or a null value, becomes 0, which setSeekTime ignores.
                val interval = if(seekInterval != null) (seekInterval.toInt() / 1000) else 0
                setSeekTime(interval)
            }
        }
    }


    override fun disposeAll() {
        videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)

        backwardButton?.setOnClickListener(null)
        forwardButton?.setOnClickListener(null)

        analyticsDispatcher = null
        chaptersService = null
        videoMetadataService = null
        dictionary = null
        mediaPlayerService = null

        // Uses !!, so onModulesProvided must have created the stream before disposal.
        seeking!!.dispose()
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        inflate(this.context, R.layout.control_action_view, this)

        backwardSeekText = findViewById(R.id.control_action_backward_text)
        forwardSeekText = findViewById(R.id.control_action_forward_text)

        forwardContainer = findViewById(R.id.control_action_forward_container)
        backwardContainer = findViewById(R.id.control_action_backward_container)

        forwardButton = findViewById(R.id.control_action_forward_button)
        backwardButton = findViewById(R.id.control_action_backward_button)

        // Both containers start hidden until setSeekTime receives a nonzero interval.
        forwardContainer?.visibility = View.GONE
        backwardContainer?.visibility = View.GONE
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        seeking = Stream()

        dictionary = modulesProvider.configuration.dictionary

        mediaPlayerService = modulesProvider.mediaPlayerService
        videoMetadataService = modulesProvider.videoMetadataService
        chaptersService = modulesProvider.chaptersService
        analyticsDispatcher = modulesProvider.analyticsDispatcher

        // Set before the first applySeekInterval call below, because setSeekTime checks it when
        // deciding visibility.
        seekDisabled = modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE

        // On each metadata change updateVisibility runs with the pair, then the interval is
        // applied again from the service's current metadata.
        videoMetadataService!!.videoMetadataChange.subscribe(this){
            updateVisibility(it)
            applySeekInterval()
        }

        backwardButton!!.setOnClickListener{ v ->
            ViewClickInstrumentation.trackClick(v)
            seekBackward(v)
        }
        forwardButton!!.setOnClickListener{ v ->
            ViewClickInstrumentation.trackClick(v)
            seekForward(v)
        }

        // Fills the labels from metadata that is already loaded, so they do not wait for a change
        // event.
        applySeekInterval()
    }
}
