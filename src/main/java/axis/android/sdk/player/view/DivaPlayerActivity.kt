/*
 * Plays one video item, or a run of items, in a Diva player fragment. It reads launch parameters
 * from the intent and asks the session view model to prepare an item. Each time the view model
 * reports a prepared item, its metadata is copied into the params, and the video is either
 * switched in the existing fragment or played in a new one. Player analytics events arrive through
 * a PlayerEventLogger callback, which forwards them to the view model's logger, tracks pause and
 * view time deltas, and records the latest position in pendingSeekSeconds. That position is saved
 * from a timer while casting, on reconnect, on stop and on exit, and is held back while
 * disconnected. A display listener stops playback when an external display appears and binds the
 * view model otherwise, and a Cast listener sends the friends params to the receiver.
 */
package axis.android.sdk.player.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import app.asid.AsidConfig
import app.asid.AsidController
import app.asid.DelayProvider
import app.asid.SecurityIssue
import app.asid.SecurityListener
import com.renrovo.divaboadapter.DivaBoAdapterImpl
import com.renrovo.divaboadapter.DivaExtraParams
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divamobilelib.events.Subscription
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.gson.Gson
import conviva.withAssetTitle
import dagger.android.AndroidInjection
import analytics.events.AnalyticsEvent
import app.util2.emptyText
import extensions.visible
import app.util.CaptionUtils
import app.util.DialogLauncher
import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import axis.log.LogManager
import app.download.SearchMatchMode
import app.network.NetworkStatusStore
import app.playback.params.FriendsParameter
import app.playback.params.PlaybackConfig
import com.todtv.tod.R
import player.analytics.PlayerEventLogger
import playback.PlaybackViewModel
import playback.SessionPlayerContext
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Key dispatch is overridden so that D-pad up or down from the player controls moves focus to the
 * skip or next-episode button when one is visible.
 */
class DivaPlayerActivity : AppCompatActivity() {
    /**
     * Filled by AndroidInjection.inject in onCreate, which must run before ViewModelProviders.of
     * reads this factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Used only to show the settings error dialog whose callback leaves the player.
     */
    @Inject
    lateinit var messageDisplayer: DialogLauncher

    /**
     * Assigned in onCreate after setContentView, so bindViewModel, the timers and every analytics
     * handler depend on onCreate having run first.
     */
    private lateinit var playerViewModel: SessionPlayerContext
    /**
     * Taken from the intent with a non-null assertion, so a missing extra throws in onCreate;
     * applyEpisodeMetadata then overwrites its item fields for every prepared item.
     */
    private lateinit var divaParams: PlaybackConfig
    private lateinit var friendsParams: FriendsParameter
    /**
     * Assigned only in startPlayer; applyEpisodeMetadata reads it only once playerFragment is set,
     * and that happens inside this adapter's callback, so the adapter is initialised by then.
     */
    private lateinit var divaBoAdapter: DivaBoAdapterImpl

    /**
     * Stays null until createDivaFragment hands over the fragment; a non-null value makes later
     * items switch video instead of creating a new player.
     */
    private var playerFragment: PlayerFragment? = null
    /**
     * Rebuilt whenever the player view changes; the previous controller is stopped first so only
     * one runs at a time.
     */
    private var playerOverlay: AsidController? = null

    /**
     * Holds the time-change subscription from subscribeToCurrentTime; unsubscribeCurrentTime
     * disposes it.
     */
    private var currentTimeSubscription: Subscription<Long>? = null

    /**
     * When null, finishAndReturn only finishes the task and starts no other activity.
     */
    private var parentActivityClass: Class<Activity>? = null

    /**
     * Built inside the fragment callback only when the friends params are available; until then
     * AsidController receives null.
     */
    private var castConfig: AsidConfig? = null

    /**
     * Collects the view-model subscriptions made in bindViewModel; they are all disposed together
     * in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Latest playback position in whole seconds. The time subscription and the analytics callback
     * write it, and seekToPendingPosition takes and clears it, partly on the timer thread, so
     * every access holds the activity's monitor.
     */
    private var pendingSeekSeconds: Long? = null
    private var currentPositionMs: Double = 0.0
    private var defaultDelay: Int = 0
    /**
     * Paused-time total from the last report; subtracting it gives the pause since then, e.g.
     * totals of 12 then 20 report 8.
     */
    private var lastPauseTime: Long = 0
    /**
     * View-time total from the last report, used like lastPauseTime to turn running totals into
     * per-report deltas.
     */
    private var lastViewTime: Long = 0
    /**
     * Accumulates time on video across video_end events and feeds the total sent with video_close.
     */
    private var totalViewTime: Long = 0
    /**
     * Set by a replay click and cleared by video_end; it decides whether video_close adds to
     * totalViewTime or replaces it.
     */
    private var isPlaying = false
    /**
     * True after a player error event and false after a PiP or Chromecast open or close; while
     * true the skip and next-episode buttons stay hidden.
     */
    private var isEventActive = false
    /**
     * Set from connectivity updates; while true seekToPendingPosition keeps the pending position
     * instead of saving it.
     */
    private var isDisconnected = false
    /**
     * Non-null means a timer is scheduled, which stops startProgressTimer from creating a second
     * one.
     */
    private var progressTimer: Timer? = null
    /**
     * Mirrors the picture-in-picture state so onStop can end playback when the PiP window goes
     * away.
     */
    private var isInPip = false
    /**
     * Set by error events and cleared by play or replay; onStop combines it with isDisconnected.
     */
    private var hasError = false
    /**
     * Regenerated from the clock on each video_start and passed to the start-extra and
     * playback-info logs; cleared in onDestroy.
     */
    private var sessionId = ""
    /**
     * Created in onCreate, and its display listener is unregistered in onDestroy.
     */
    private lateinit var hdmiReceiver: HdmiReceiver
    /**
     * Last external-display state acted on; null at first, so the first report always acts and
     * repeats of the same value are ignored, e.g. false, false binds the view model once.
     */
    private var pendingCastState: Boolean? = null

    /**
     * One instance is kept so onDestroy can remove the same listener it added.
     */
    private val castListener = CastSessionListener()

    companion object {
        private val TAG = DivaPlayerActivity::class.java.name
    }

    /** Reads the parent activity, the Diva params and the friends params from the launching intent. */
    @Suppress("UNCHECKED_CAST")
    private fun readIntentExtras() {
        // The safe cast yields null when the extra is missing or is not a class, leaving no parent
        // to return to.
        parentActivityClass = intent.getSerializableExtra("KEY_PARENT_ACTIVITY_CLASS") as? Class<Activity>
        divaParams = intent.getParcelableExtra("diva_params")!!
        friendsParams = intent.getParcelableExtra("friends_params")!!
    }

    /**
     * Rotation enabled follows the sensor in any orientation; otherwise the sensor picks between
     * the two landscape orientations only.
     */
    private fun getPlayerOrientation(): Int =
        if (divaParams.isRotationEnabled) ActivityInfo.SCREEN_ORIENTATION_SENSOR
        else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    /**
     * NO_ISSUE and the listed connection or response issues are only logged; any other issue value
     * stops playback and returns to the parent activity.
     */
    private val securityErrorHandler = SecurityListener { code, issue ->
        when (issue) {
            SecurityIssue.NO_ISSUE ->
                LogManager.getDefaultLogger().warn("SECURITY", "All good, no issue detected")
            SecurityIssue.COULD_NOT_CONNECT,
            SecurityIssue.SERVER_TIMEOUT,
            SecurityIssue.TIMING_ISSUE,
            SecurityIssue.UNEXPECTED_RESPONSE,
            SecurityIssue.INVALID_RESPONSE,
            SecurityIssue.UNKNOWN_ERROR_RESPONSE ->
                LogManager.getDefaultLogger().warn("SECURITY", "Issue: ${issue?.message}")
            else ->
                stopPlayback()
        }
    }

    /** Supplies the current position in seconds to the Asid controller. */
    private val positionProvider = DelayProvider {
        // Converts the stored milliseconds to seconds, e.g. 95000.0 gives 95.0.
        currentPositionMs / 1000.0
    }

    /** Creates the Asid controller for the given player view. */
    private fun createFloatingPlayer(rootView: View) {
        // Stops any earlier controller before the replacement is built, so a view change never
        // leaves two controllers running.
        playerOverlay?.stop()
        playerOverlay = AsidController(castConfig, rootView).apply {
            setSecurityListener(securityErrorHandler)
            setTimeSource(positionProvider)
            // The controller is given a fixed video size whatever the stream resolution is.
            videoWidth = 1920
            videoHeight = 1080
        }
    }

    /** Registers the activity for Cast session transitions. */
    private fun registerCastListener() {
        // A failure to get the shared Cast context is only logged, so playback continues without
        // Cast session messages.
        try {
            CastContext.getSharedInstance(applicationContext)
                .sessionManager
                .addSessionManagerListener(castListener, CastSession::class.java)
        } catch (ex: IllegalStateException) {
            LogManager.getDefaultLogger().warn("cast init error", ex)
        }
    }

    /** Applies the interface language from the Diva params to the activity resources. */
    private fun applyInterfaceLocale() {
        try {
            // The cast throws when the tag is missing or not a String; the catch below then leaves
            // the device locale in place.
            val interfaceLanguage = divaParams.csParams.tags["interfaceLanguage"] as String
            val currentConfig: Configuration = resources.configuration
            currentConfig.setLocale(Locale.forLanguageTag(interfaceLanguage))
            // Runs in onCreate before setContentView, so the layout is inflated with the chosen
            // locale.
            resources.updateConfiguration(currentConfig, resources.displayMetrics)
        } catch (ex: Exception) {
            LogManager.getDefaultLogger().warn(
                TAG, "Unable to set user-selected locale. Exception: $ex"
            )
        }
    }

    /** Shows the settings error message; its callback returns to the parent activity. */
    private fun showSettingsError(error: Exception) {
        // The dialog may be requested after the activity is gone, and showing it then is skipped.
        if (!isDestroyed) {
            messageDisplayer.show(this, getString(R.string.error_settings)) {
                finishAndReturn()
            }
        }
    }

    /**
     * Starts the save timer only while casting and only if none exists. The first run comes after
     * 1000 ms and the period is startTime ms, and the startTime > 0 check matters because Timer
     * rejects a period that is not positive.
     */
    private fun startProgressTimer() {
        if (!divaParams.isCasting || progressTimer != null) {
            return
        }

        if (playerViewModel.startTime > 0) {
            progressTimer = Timer()
            progressTimer?.schedule(
                    object : TimerTask() {
                        override fun run() {
                            // Runs on the timer's own thread, which is why pendingSeekSeconds is
                            // read under the activity's lock.
                            seekToPendingPosition()
                        }
                    }, 1000L,
                    playerViewModel.startTime
            )
        }
    }

    /**
     * Positions are held back while disconnected. handleConnectionState() flushes them on
     * reconnect. Taking the value out for a save stops the same position being saved twice, e.g.
     * 95 s is stored once as 95000 ms.
     */
    private fun seekToPendingPosition() {
        // When not casting, or while disconnected, the pending value stays in place for a later
        // call.
        if (!isDisconnected && divaParams.isCasting) {
            val pending = synchronized(this) {
                // Reading and clearing happen under one lock, so a concurrent writer cannot be
                // lost between the two.
                pendingSeekSeconds.also { pendingSeekSeconds = null }
            }
            pending?.let {
                // Seconds go back to milliseconds here, so sub-second precision lost when storing
                // is not recovered.
                playerViewModel.savePlaybackPosition(TimeUnit.SECONDS.toMillis(it))
            }
        }
    }

    /**
     * Subscribes to the current player's time changes, keeping [pendingSeekSeconds]
     * and the skip and next episode buttons up to date.
     */
    private fun subscribeToCurrentTime() {
        // If any link of the chain is null, no subscription is made and the skip and next buttons
        // never update from time changes.
        currentTimeSubscription = playerFragment?.divaEngine?.modules?.mediaPlayerService?.currentPlayer?.currentTimeChanged?.subscribe { positionMs ->
            synchronized(this@DivaPlayerActivity) {
                // Truncates to whole seconds, e.g. 95999 ms is stored as 95.
                pendingSeekSeconds = TimeUnit.MILLISECONDS.toSeconds(positionMs)
            }
            updateSkipButton(positionMs)
            updateNextEpisodeButton(positionMs)
        }
    }

    private fun bindViewModel() {
        with(playerViewModel) {
            // State changes are delivered on the main thread because onPlayerStateChanged touches
            // views.
            observeState()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this@DivaPlayerActivity::onPlayerStateChanged)
                    .let(disposables::add)

            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            // Toggles the progress bar on the main thread whenever the view model's loading flag
            // changes.
            loadingObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { progressBar.visible = it }
                    .let(disposables::add)

            // Connectivity tracking, and the position flush on reconnect, are set up only outside
            // next-item mode.
            if (!isNextItemMode) {
                playerState
                        .subscribe(this@DivaPlayerActivity::handleConnectionState, Throwable::printStackTrace)
                        .let(disposables::add)
            }
        }
    }

    private fun unsubscribeCurrentTime() {
        // Disposes without clearing the field, so calling it again disposes the same subscription
        // again.
        currentTimeSubscription?.let { it.dispose() }
    }

    private fun cancelProgressTimer() {
        progressTimer?.cancel()
        // Resetting to null lets startProgressTimer schedule a fresh timer later.
        progressTimer = null
    }

    /**
     * Stops time updates and the overlay before leaving. The back stack is popped only when state
     * is not yet saved, because a fragment transaction after state saving throws.
     */
    private fun stopPlayback() {
        unsubscribeCurrentTime()
        playerOverlay?.stop()
        if (!supportFragmentManager.isStateSaved){
            supportFragmentManager.popBackStack()
        }
        finishAndReturn()
    }

    private fun finishAndReturn() {
        // The task is removed first, then the parent activity, if known, is started.
        finishAndRemoveTask()
        parentActivityClass?.let {
            startActivity(Intent(this, it))
        }
    }

    /**
     * Start-from-beginning is checked before live, so both set gives "0"; live alone gives null,
     * and otherwise the position is sent as text, e.g. 1200 gives "1200".
     */
    private fun formatResumeTime(config: PlaybackConfig, position: Long) =
            when {
                config.isStartFromBeginning -> "0"
                config.isLive -> null
                else -> position.toString()
            }

    /**
     * Maps a SearchMatchMode name to the player's clip filter; null or any unknown name gives
     * NONE.
     */
    private fun parseFilterMode(mode: String?) =
            when (mode) {
                SearchMatchMode.SHORT.modeName -> ClipDurationFilter.SHORT_FILTER
                SearchMatchMode.MEDIUM.modeName -> ClipDurationFilter.MEDIUM_FILTER
                SearchMatchMode.LONG.modeName -> ClipDurationFilter.LONG_FILTER
                else -> ClipDurationFilter.NONE
            }

    /**
     * In fullscreen the settings URL is used alone; otherwise videoConfig is appended directly,
     * with no separator added.
     */
    private fun buildStreamUrl() =
            if (divaParams.isFullscreen) divaParams.settingsUrl else "${divaParams.settingsUrl}${divaParams.videoConfig}"

    /**
     * A null state changes nothing. Any non-null state other than DISCONNECTED clears the flag and
     * saves the position held back while offline.
     */
    private fun handleConnectionState(state: NetworkStatusStore.ConnectivityState?) {
        if (state == NetworkStatusStore.ConnectivityState.DISCONNECTED)
            isDisconnected = true
        else if (state != NetworkStatusStore.ConnectivityState.DISCONNECTED && state != null) {
            isDisconnected = false
            seekToPendingPosition()
        }
    }

    /**
     * Visible only when 1 ≤ nextEpisodePosition < positionMs, a next item exists and no error
     * event is active, e.g. 600000 shows at 600001 but not at 600000. Nothing changes when
     * nextEpisodePosition is null.
     */
    private fun updateNextEpisodeButton(positionMs: Long) {
        divaParams.nextEpisodePosition?.let {
            val btnNext = findViewById<Button>(R.id.btnNextEpisode)
            btnNext.visible = it in 1L until positionMs && playerViewModel.hasNextItem() && !isEventActive
        }
    }

    /**
     * Visible while start+1 ≤ position < end with no error event, e.g. start 0 and end 90000 show
     * it from 1 to 89999. A missing end counts as 0 and keeps it hidden.
     */
    private fun updateSkipButton(positionMs: Long) {
        val start = divaParams.startPosition ?: 0L
        val end = divaParams.endPosition ?: 0L
        val btnSkip = findViewById<Button>(R.id.btnSkip)
        btnSkip.visible = start + 1 <= positionMs && positionMs < end && !isEventActive
    }

    private fun hideSystemBars() {
        // Content is drawn behind the system bars, which are hidden and come back only briefly
        // after a swipe.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Skip takes precedence over next episode; the return value tells dispatchKeyEvent whether
     * focus was moved.
     */
    private fun focusSkipOrNext(): Boolean {
        val skip = findViewById<Button>(R.id.btnSkip)
        if (skip.visible) {
            skip.requestFocus()
            return true
        }
        val next = findViewById<Button>(R.id.btnNextEpisode)
        if (next.visible) {
            next.requestFocus()
            return true
        }
        return false
    }

    /**
     * Matches D-pad down only while one of the three main player controls has focus.
     */
    private fun handleDownKey(event: KeyEvent) =
        event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (
                currentFocus?.id == R.id.playerControlPrimary ||
                        currentFocus?.id == R.id.playerControlSecondary ||
                        currentFocus?.id == R.id.playerControlTertiary)

    /**
     * Matches D-pad up only while the bottom control row has focus.
     */
    private fun handleUpKey(event: KeyEvent) =
        event.keyCode == KeyEvent.KEYCODE_DPAD_UP && currentFocus?.id == R.id.playerControlsBottom

    /**
     * The key is consumed only on ACTION_DOWN when focus actually moved; every other key,
     * including the matching ACTION_UP, goes to the normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null &&
            event.action == KeyEvent.ACTION_DOWN &&
            (handleUpKey(event) || handleDownKey(event)) &&
            focusSkipOrNext()) return true
        return super.dispatchKeyEvent(event)
    }

    /** Copies the current item's data into the Diva and friends params, then loads it in the player. */
    private fun applyEpisodeMetadata() {
        // Takes the item the view model prepared last; this runs for the first item and for every
        // next item.
        val item = playerViewModel.currentItem
        item.contentType?.let {
            divaParams.csParams.tags["title"] = it
            // withAssetTitle produces a new params object, so the title is written again
            // afterwards to be on the object now stored.
            divaParams.csParams = divaParams.csParams.withAssetTitle(item.key, it)
            divaParams.csParams.tags["title"] = it
            // The asset name joins key and content type, e.g. key 123 and type Movie give "[123]
            // Movie".
            divaParams.csParams.tags["assetName"] = "[${item.key}] $it"
        }
        divaParams.itemId = item.key
        divaParams.itemPath = item.ownerId
        divaParams.videoId = item.playbackUrl
        // Chooses the item's no-cast config when the params request it, otherwise its regular
        // config; buildStreamUrl appends this value.
        divaParams.videoConfig = if (divaParams.isNoCastConfig) {
            item.playbackConfigNoCast
        } else {
            item.playbackConfig
        }
        // A missing playback URL is stored as empty text so the tag always has a value.
        divaParams.csParams.tags["videoId"] = item.playbackUrl ?: String.emptyText()
        friendsParams.playbackToken = item.playbackToken
        friendsParams.sourceChannelId = item.playbackSourceChannelId
        divaParams.endPosition = item.endTime
        divaParams.startPosition = item.startTime
        divaParams.nextEpisodePosition = item.duration
        // Fullscreen playback always starts unmuted; otherwise the logger's mute state is reused.
        divaParams.isMuted = if (divaParams.isFullscreen) false else playerViewModel.logger.isMuted
        divaParams.csParams.tags["drmType"] = "Widevine"

        playerViewModel.logger.setVideoId(divaParams.videoId, "")

        // Click handlers are attached only when the item has an end or next-episode position, and
        // each call replaces the previous listener.
        divaParams.endPosition?.let { end ->
            findViewById<Button>(R.id.btnSkip).apply {
                setOnClickListener {
                    onSkipClick(end)
                }
                nextFocusDownId = R.id.playerControlsBottom
            }
        }
        divaParams.nextEpisodePosition?.let {
            findViewById<Button>(R.id.btnNextEpisode).apply {
                setOnClickListener {
                    onNextEpisodeClick()
                }
                nextFocusDownId = R.id.playerControlsBottom
            }
        }

        // Hidden until time updates for the new item show it again.
        findViewById<Button>(R.id.btnNextEpisode).visible = false
        // The old item's time updates stop here; a new subscription is made on video_start or, in
        // fullscreen, when the fragment is created.
        unsubscribeCurrentTime()
        // With a fragment in place the new video is switched in; without one, startPlayer builds
        // the fragment.
        playerFragment?.let {
            divaBoAdapter.videoSwitch(it, divaParams.videoId)
        } ?: startPlayer(divaParams)
    }

    private fun onNextEpisodeClick() {
        // Only asks the view model; the metadata is applied when the state observer sees
        // NEXT_ITEM_PREPARED.
        playerViewModel.prepareNext()
    }

    private fun onSkipClick(position: Long) {
        // Seeks the player to the skip end position, then focus moves to the primary control
        // because the skip button hides once the position passes the end.
        playerFragment?.divaEngine?.modules?.mediaPlayerService?.currentPlayer?.seekTo(position)
        val primaryControl = findViewById<View>(R.id.playerControlPrimary)
        primaryControl?.requestFocus()
    }

    /** Applies the current item's metadata once an item has been prepared. */
    private fun onPlayerStateChanged(itemPrepared: PlaybackViewModel.PreparationState) {
        // Any other preparation state is ignored.
        if (itemPrepared == PlaybackViewModel.PreparationState.ITEM_PREPARED || itemPrepared == PlaybackViewModel.PreparationState.NEXT_ITEM_PREPARED) {
            applyEpisodeMetadata()
        }
    }

    /** Launches Diva playback and configures the playback analytics callback set for the screen. */
    private fun startPlayer(config: PlaybackConfig) {
        requestedOrientation = getPlayerOrientation()
        // The item's bytes value is what formatResumeTime turns into the resume position.
        val duration = playerViewModel.currentItem.bytes
        config.csParams.tags["playerVersion"] = "5.4.4"
        val networkErrorMsg = resources.getString(R.string.error_network)
        val customParams = config.csParams.toMap()
        val defaultDiva = DeepLinkType.relative
        val resume = formatResumeTime(config, duration)
        val highlightMode = parseFilterMode(config.highLightMode)
        // Each analytics event first records video_current_time, then builds a handler for its
        // type; the handler runs at once when subscribed below.
        val analyticsCallback = object : PlayerEventLogger() {
            override fun onAnalyticsCallback(event: AnalyticsEvent) {
                super.onAnalyticsCallback(event)
                val eventArguments = event.eventArguments
                (eventArguments["video_current_time"] as? Long)?.let {
                    synchronized(this@DivaPlayerActivity) {
                        pendingSeekSeconds = it
                    }
                }
                // The cast allows null but throws for a non-String value.
                val videoId = eventArguments["selected_video_id"] as String?

                val completableOnSubscribe = when (event.type) {
                    "audiotrack_selection" -> CompletableOnSubscribe {
                        val audioTrack = eventArguments["audio_display_name"] as? String ?: ""
                        playerViewModel.logger.setAudioTrack(audioTrack)
                        it.onComplete()
                    }

                    "video_play" -> CompletableOnSubscribe {
                        // The casts below need Long values for the keys; a missing key makes the
                        // cast throw inside the Completable, and the logger call is skipped.
                        val pauseTime = eventArguments["video_total_time_paused"] as Long
                        playerViewModel.logger.videoPlay(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                -1, videoId, "Android", 0L, 0L, (pauseTime - lastPauseTime), 0L
                        )
                        lastPauseTime = pauseTime
                        hasError = false
                        // Playing again restarts the casting save timer that a pause cancelled.
                        startProgressTimer()
                        it.onComplete()
                    }

                    "video_seek" -> CompletableOnSubscribe {
                        playerViewModel.logger.videoSeek(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                -1, videoId, "Android"
                        )
                        it.onComplete()
                    }

                    "endofplay_replay_click" -> CompletableOnSubscribe {
                        // Marks replay so the next video_close adds to the accumulated view time
                        // instead of replacing it.
                        isPlaying = true
                        playerViewModel.logger.replay()
                        hasError = false
                        it.onComplete()
                    }

                    "video_milestone_25" -> CompletableOnSubscribe {
                        playerViewModel.logger.milestone25(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                videoId, "Android", 0L, 0L, 0L, 0L
                        )
                        it.onComplete()
                    }

                    "video_milestone_50" -> CompletableOnSubscribe {
                        playerViewModel.logger.milestone50(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                videoId, "Android", 0L, 0L, 0L, 0L
                        )
                        it.onComplete()
                    }

                    "video_milestone_75" -> CompletableOnSubscribe {
                        playerViewModel.logger.milestone75(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                videoId, "Android", 0L, 0L, 0L, 0L
                        )
                        it.onComplete()
                    }

                    "closed_caption_selection" -> CompletableOnSubscribe {
                        val cc = eventArguments["closed_caption_display_name"] as? String ?: ""
                        val language = CaptionUtils.selectCcOption(cc.equals(getString(R.string.closed_caption_off), ignoreCase = true), cc)
                        playerViewModel.logger.setClosedCaption(language.first, language.second)
                        it.onComplete()
                    }

                    "video_end" -> CompletableOnSubscribe {
                        isPlaying = false
                        playerViewModel.logger.videoEnd(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                -1, videoId, "Android"
                        )
                        // Adds this play's time on video so it counts toward the total sent on
                        // close.
                        totalViewTime += eventArguments["video_total_time_on_video"] as Long
                        cancelProgressTimer()
                        it.onComplete()
                    }

                    "video_close" -> CompletableOnSubscribe {
                        val totalTime = eventArguments["video_total_time_view"] as Long
                        val pauseTime = eventArguments["video_total_time_paused"] as Long
                        val timeOnVideo = eventArguments["video_total_time_on_video"] as Long
                        // After a replay, time on video is added to the running total, e.g. 100
                        // plus 40 gives 140; otherwise the close reports only this play's 40.
                        totalViewTime = if (isPlaying) timeOnVideo + totalViewTime else timeOnVideo
                        playerViewModel.logger.videoClose(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                videoId, "Android", 0L, totalViewTime,
                                (pauseTime - lastPauseTime), (totalTime - lastViewTime)
                        )
                        // The new totals become the baselines for the next delta reports.
                        lastViewTime = totalTime
                        lastPauseTime = pauseTime
                        cancelProgressTimer()
                        it.onComplete()
                    }

                    "video_pause" -> CompletableOnSubscribe {
                        playerViewModel.logger.videoPause(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                -1, videoId, "Android"
                        )
                        cancelProgressTimer()
                        it.onComplete()
                    }

                    "video_start" -> CompletableOnSubscribe {
                        // A started video gets a new time subscription and zeroed baselines, so
                        // its deltas do not include the previous item.
                        subscribeToCurrentTime()
                        lastViewTime = 0L
                        lastPauseTime = 0L
                        sessionId = System.currentTimeMillis().toString()
                        playerViewModel.logger.videoStart(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                0, videoId, "Android"
                        )
                        playerViewModel.logger.videoStartExtra(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                videoId, "Android", 0L, 0L,
                                0L, 0L, sessionId
                        )
                        startProgressTimer()
                        it.onComplete()
                    }

                    "video_playback_info_event" -> CompletableOnSubscribe {
                        val totalTime = eventArguments["video_total_time_view"] as Long
                        playerViewModel.logger.playbackInfo(
                                TimeUnit.SECONDS.toMillis(eventArguments["video_duration"] as Long),
                                TimeUnit.SECONDS.toMillis(eventArguments["video_current_time"] as Long),
                                videoId, "Android", 0L, 0L,
                                0L, (totalTime - lastViewTime), sessionId
                        )
                        // Moves the view baseline so the next info event reports only the time
                        // since this one.
                        lastViewTime = totalTime
                        it.onComplete()
                    }

                    "entitlement_error",
                    "videometadata_error",
                    "video_error",
                    "ssai_error",
                    "video_drm_error" -> {
                        // Set while the event is being mapped, before the Completable runs, so the
                        // buttons hide at once.
                        isEventActive = true
                        CompletableOnSubscribe {
                            // The error is created only to be logged and is never thrown.
                            val exception = InternalError("Diva Player error occurred: ${event.type}")
                            playerViewModel.logger.logError(exception)
                            cancelProgressTimer()
                            hasError = true
                            it.onComplete()
                        }
                    }

                    "pip_open",
                    "chromecast_open",
                    "pip_close",
                    "chromecast_close" -> {
                        // These events only clear the error flag and produce no Completable.
                        isEventActive = false
                        null
                    }

                    else -> null
                }
                // Completable.create runs the block on subscribe, so each handler executes
                // synchronously on the thread that sent the event.
                completableOnSubscribe?.let { Completable.create(it).subscribe() }
            }

            override fun onExit() {
                super.onExit()
                // The save is posted to the current thread's looper and runs after stopPlayback
                // has begun finishing the activity.
                Handler().post { seekToPendingPosition() }
                stopPlayback()
            }
        }
        // The custom tag generator reads config.csParams on every call, so tags changed after
        // start, such as a new title, are reported.
        val extraParams = DivaExtraParams(
                networkErrorMsg,
                customParams,
                defaultDiva,
                resume,
                highlightsMode = highlightMode,
                divaListener = analyticsCallback,
                analyticsCustomTagGenerator = { config.csParams.toMap() }
        )
        val streamUrl = buildStreamUrl()
        // Without the interfaceLanguage tag the device locale is used, as in applyInterfaceLocale.
        val interfaceLanguage = divaParams.csParams.tags["interfaceLanguage"] ?: Locale.getDefault().toLanguageTag()

        // The adapter's work is tied to this activity's lifecycle scope.
        val adapter = DivaBoAdapterImpl(this, lifecycleScope)
        divaBoAdapter = adapter
        adapter.createDivaFragment(
            streamUrl,
            interfaceLanguage,
            config.videoId,
            playerViewModel.accountAccessSessionId,
            { playerViewModel.accountAccessToken },
            divaParams.sharedKey,
            extraParams,
            { error -> showSettingsError(error) }
        ) { fragment ->
            playerFragment = fragment
            // The friends setup builds the Asid config from these params and the bundled public
            // key, then rebuilds the overlay for every new player view.
            if (friendsParams.isAvailable) {
                val openRawResource = resources.openRawResource(R.raw.public_key)
                val map = HashMap<String, String>()
                map["scheme"] = friendsParams.scheme
                map["hostname"] = friendsParams.hostname
                map["port"] = friendsParams.port
                map["platform_name"] = friendsParams.platformName
                map["source_name"] = friendsParams.sourceName
                map["user_id"] = friendsParams.userId
                map["access_token"] = friendsParams.accessToken
                castConfig = AsidConfig(map, openRawResource)
                playerFragment?.onPlayerViewChanged?.subscribe { playerView ->
                    playerView?.let { createFloatingPlayer(it) }
                }
                // The Cast listener is registered only for autoplay, so other sessions never send
                // the friends params.
                if (divaParams.isAutoPlay) {
                    registerCastListener()
                }
            }

            // Adding the fragment to the back stack is what lets stopPlayback remove it with
            // popBackStack.
            supportFragmentManager.beginTransaction().run {
                replace(R.id.playerContainer, fragment, PlayerFragment::class.java.name)
                addToBackStack(PlayerFragment::class.java.name)
                commit()
            }
            // Bars are hidden after the fragment is committed so the player draws edge to edge.
            hideSystemBars()

            if (divaParams.isFullscreen) {
                // Fullscreen subscribes at once rather than waiting for video_start. The callback
                // is registered recursively and disposes time updates when any fragment under that
                // manager is destroyed.
                subscribeToCurrentTime()
                playerFragment?.fragmentManager?.registerFragmentLifecycleCallbacks(
                    object : FragmentManager.FragmentLifecycleCallbacks() {
                        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                            unsubscribeCurrentTime()
                        }
                    },
                    true
                )
            }
        }

        // The adapter is switched on only when a gateway URL is set.
        if (divaParams.gatewayURL.isNotEmpty()) {
            DivaBoAdapterImpl.setEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        )
        // Extras must be read before the locale is applied, since the locale comes from the Diva
        // params, and both happen before the layout is inflated.
        readIntentExtras()
        applyInterfaceLocale()
        setContentView(R.layout.activity_diva_player)
        playerViewModel = ViewModelProviders.of(this, viewModelFactory)[SessionPlayerContext::class.java]
        // External display present stops playback. Otherwise the view model is bound, and
        // notifyState reports the current state immediately, so the first bind depends on it.
        hdmiReceiver = HdmiReceiver(this) { isExternal ->
            if (isExternal != pendingCastState) {
                pendingCastState = isExternal
                if (isExternal) {
                    stopPlayback()
                } else {
                    bindViewModel()
                }
            }
        }.apply {
            notifyState()
        }

        // Runs after the view model exists because the account ids come from it.
        friendsParams.accountUserId = playerViewModel.sessionDevice
        friendsParams.accountSessionId = playerViewModel.accountAccessSessionId
        defaultDelay = friendsParams.securityIssuesLimit
        // Fullscreen prepares an autoplay item. Otherwise an empty item id throws
        // IllegalStateException before any item is prepared.
        if (divaParams.isFullscreen) {
            playerViewModel.prepareAutoPlayItem(divaParams.itemId)
        } else {
            check(divaParams.itemId.isNotEmpty()) { "Video Player without information" }
            playerViewModel.prepareItem(divaParams.itemId)
        }
    }

    override fun onDestroy() {
        // The display listener and view-model subscriptions are released before the Cast listener
        // is removed; a removal failure is only logged.
        hdmiReceiver.stopListening()
        disposables.dispose()
        try {
            CastContext.getSharedInstance(applicationContext)
                .sessionManager
                .removeSessionManagerListener(castListener, CastSession::class.java)
        } catch (ex: Exception) {
            LogManager.getDefaultLogger().warn("remove session manager listener error", ex)
        }
        sessionId = ""
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onPictureInPictureModeChanged(
            isInPictureInPictureMode: Boolean,
            newConfig: Configuration
    ) {
        // The new state is emitted to the player fragment so it can adapt its UI.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        isInPip = isInPictureInPictureMode
        playerFragment?.onPictureInPictureModeChanged?.emit(isInPip)
    }

    /**
     * Any pending position is saved and the timer stopped whenever the activity stops. Playback
     * also ends when in PiP, or when disconnected after an error; the or operator evaluates both
     * sides.
     */
    override fun onStop() {
        super.onStop()
        seekToPendingPosition()
        cancelProgressTimer()
        if (isInPip or (isDisconnected && hasError)) {
            stopPlayback()
        }
    }

    /** Sends the friends params to the receiver when a Cast session starts. */
    inner class CastSessionListener : SessionManagerListener<CastSession> {
        /**
         * Only session start matters here; every other session transition does nothing.
         */
        override fun onSessionEnded(castSession: CastSession, error: Int) = Unit

        override fun onSessionEnding(castSession: CastSession) = Unit

        override fun onSessionResumeFailed(castSession: CastSession, error: Int) = Unit

        override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) = Unit

        override fun onSessionResuming(castSession: CastSession, sessionId: String) = Unit

        override fun onSessionStartFailed(castSession: CastSession, error: Int) = Unit

        /**
         * Serialises the whole friends params object with Gson and sends it under a fixed action
         * on the app's Cast namespace, so the receiver gets the same account and token values.
         */
        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            val gson = Gson()
            val message = """{"action": "FMTS", "params": ${gson.toJson(friendsParams)}}"""
            castSession.sendMessage("urn:x-cast:com.renrovo.cast.diva", message)
        }

        override fun onSessionStarting(castSession: CastSession) = Unit

        override fun onSessionSuspended(castSession: CastSession, reason: Int) = Unit
    }

    /** Reports through the callback whether more than one display or a presentation display is present. */
    class HdmiReceiver(
        private val context: Context,
        private val callback: (Boolean) -> Unit,
    ) : DisplayManager.DisplayListener {
        /**
         * A null display manager means no listener is registered and hasExternalDisplay always
         * reports false.
         */
        private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager

        init {
            // A null handler delivers display callbacks on the looper of the thread that builds
            // this receiver.
            displayManager?.registerDisplayListener(this, null)
        }

        private fun hasExternalDisplay(): Boolean {
            val displays = displayManager?.displays
            val presentationDisplays = displayManager?.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
            // A single built-in display with no presentation display gives false; a second
            // display, e.g. over HDMI, makes the count 2 and gives true.
            return ((displays?.size ?: 0) > 1 || presentationDisplays?.isNotEmpty() == true)
        }

        fun notifyState() {
            // Lets the owner get the current state without waiting for a display event.
            callback(hasExternalDisplay())
        }

        fun stopListening() {
            displayManager?.unregisterDisplayListener(this)
        }

        /**
         * Every display event re-checks all displays and reports the result, even when it has not
         * changed; the activity's callback drops repeats.
         */
        override fun onDisplayAdded(displayId: Int) {
            callback(hasExternalDisplay())
        }

        override fun onDisplayChanged(displayId: Int) {
            callback(hasExternalDisplay())
        }

        override fun onDisplayRemoved(displayId: Int) {
            callback(hasExternalDisplay())
        }
    }
}
