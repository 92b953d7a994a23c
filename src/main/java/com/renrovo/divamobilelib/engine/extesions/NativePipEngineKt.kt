/*
 * Connects the engine's native picture-in-picture service to a player fragment. Transitions of the
 * PiP service hide or restore the player UI, alerts and analytics and pause playback, while PiP
 * buttons drive a shared SeekController. Nine engine streams are combined into one boolean that
 * says whether PiP may run, and each change of that boolean starts or stops the service. A
 * watch-together state flow, collected on the fragment's lifecycle scope, can also start or stop
 * the service. The subscriptions made through subscribeInternal, and the derived streams, are
 * registered with addDisposable so they are released along with the engine.
 */
package com.renrovo.divamobilelib.engine.extesions

import android.view.View
import androidx.lifecycle.coroutineScope
import app.clean.isLiveWithoutDvr
import app.logging2.Logger
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.StereoMode
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.DivaEngine
import com.renrovo.divamobilelib.events.combineLatestList
import com.renrovo.divamobilelib.services.ErrorService
import com.renrovo.divamobilelib.services.NativePipService
import com.renrovo.divamobilelib.services.interfaces.IDivaFragment
import com.renrovo.divamobilelib.ui.ModalVideoView
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.SeekController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every module used by the SeekController is read as soon as this runs, so those modules must
 * already exist when it is called.
 */
fun DivaEngine.nativePictureInPicture(fragment: IDivaFragment) {

    // One controller is shared by all PiP button actions below, so play, pause and seeks all act
    // on the same playback position.
    val store = SeekController(
            modules.mediaPlayerService,
            modules.analyticsDispatcher,
            modules.daiService,
            modules.videoMetadataService,
            modules.advService,
            modules.chaptersService,
    )

    // Sends the PiP service the given state, whether the stream is live without DVR (false when no
    // metadata is loaded), and whether the video has ended.
    fun forwardStateToPip(state: State?) {
        modules.nativePipService.receiveMediaPlayerStateDuringPipMode(state,
            modules.videoMetadataService.videoMetadata?.isLiveWithoutDvr ?: false, modules.nativePipService.isVideoEnded())
    }

    // Background mode is switched on in the metadata service first, and only then is
    // onBackground(false) called.
    fun enableBackgroundMode() {
        modules.videoMetadataService.backgroundMode(true)
        onBackground(false)
    }

    addDisposable(modules.activityService.onStop.subscribeInternal {
        Logger.debug("onStop")
        // Nothing happens on stop unless the PiP service reports it can be stopped; the work is
        // posted to the main handler and does not run inside the stop callback.
        if (modules.nativePipService.canBeStopped())
            BackgroundDispatcher.mainHandler.post {
                enableBackgroundMode()
            }
    })
    
    // The event is a pair: it.first is the previous PiP state and it.second the new one.
    addDisposable(modules.nativePipService.stateChange.subscribeInternal {
        Logger.debug("isPipMode change: $it")
        // Skip mode is recalculated on every transition, before any branch runs, so the ad service
        // sees the current PiP flag together with cast, multicam, modal and VR modes.
        modules.advService.updateSkipMode(modules.chromecastService.connectionState, modules.mediaPlayerService.getMulticamMode(),
            modules.modalVideoService.modalVideoMode, modules.uiService.vrMode, modules.nativePipService.isInPipMode())
        when(it.second) {
            NativePipService.Companion.NativePipState.PIP_OPEN -> {

                // Entering PiP strips all overlays, closes the multistream layer and hides
                // timeline, ad and controls, leaving only the video in the small window.
                fragment.onPictureInPictureModeChanged.emit(true)
                modules.uiService.enhancedTimelineDetailsVisibility = false
                modules.uiService.controlsVisibilityStatus = false

                modules.uiService.contextualOverlayVisibility = false
                modules.uiService.settingsVisible = false
                modules.uiService.menuVisible = false
                modules.uiService.tabletOverlayActive = false

                modules.alertsService.currentPbpInvalidate()
                modules.alertsService.stop()

                modules.analyticsDispatcher.trackPipOpen()

                val modal = modules.activityService.playerWrapper?.multistreamLayer
                modal?.close()


                if (modules.uiService.playerSize == PlayerScreenMode.MODALVIDEO) {
                    val modalVideoView = fragment.fragment?.view as? ModalVideoView
                    modalVideoView?.hideControls()
                }
                modules.activityService.playerWrapper?.timelineLayer?.hideTimeline()
                modules.activityService.playerWrapper?.daiadvView?.hideAd()
                modules.activityService.playerWrapper?.controlsLayer?.hideControls()

                // The PiP window is sent the player's current state so its play/pause button
                // matches playback.
                forwardStateToPip(modules.mediaPlayerService.state)
            }
            NativePipService.Companion.NativePipState.PIP_READY -> {
                // Only a return from PIP_OPEN counts as leaving PiP; a READY that follows any
                // other state changes nothing.
                if (it.first == NativePipService.Companion.NativePipState.PIP_OPEN) {
                    fragment.onPictureInPictureModeChanged.emit(false)
                    if (modules.activityService.canShowControls()) modules.activityService.playerWrapper?.controlsLayer?.showControls()
                    modules.alertsService.start()
                    modules.analyticsDispatcher.trackPipClose()
                }
            }
            NativePipService.Companion.NativePipState.PIP_CLOSE -> {
                modules.analyticsDispatcher.trackPipClose()
                // Playback is paused only when it is PLAYING outside modal video, and the fragment
                // is told PiP ended only in that same case.
                if (modules.mediaPlayerService.state == State.PLAYING && !modules.modalVideoService.modalVideoMode) {
                    modules.mediaPlayerService.pause(true)
                    fragment.onPictureInPictureModeChanged.emit(false)
                }
            }
            NativePipService.Companion.NativePipState.PIP_DESTROYED -> {
                if (modules.mediaPlayerService.state == State.PLAYING && !modules.modalVideoService.modalVideoMode) modules.mediaPlayerService.pause()
                // The close is tracked only when the window was open, but onBackground(false) runs
                // on every destroy.
                if (it.first == NativePipService.Companion.NativePipState.PIP_OPEN) modules.analyticsDispatcher.trackPipClose()
                onBackground(false)
            }
            NativePipService.Companion.NativePipState.PIP_UNAVAILABLE -> {
                // This branch reacts only when PiP was open at the moment it became unavailable.
                if (it.first == NativePipService.Companion.NativePipState.PIP_OPEN) {
                    if (modules.mediaPlayerService.state == State.PLAYING && !modules.modalVideoService.modalVideoMode) {
                        modules.mediaPlayerService.pause()
                    }
                    onBackground(false)
                    modules.videoMetadataService.backgroundMode(true)
                    modules.analyticsDispatcher.trackPipClose()
                }

            }
            else -> {
            }
        }

        // Once PiP is no longer active, the DAI ad view is made visible again whenever an ad is
        // running.
        if (!modules.nativePipService.isInPipMode() && modules.daiService.adActive) {
            modules.activityService.playerWrapper?.daiadvView?.setVisibility(View.VISIBLE)
        }
    })

    // playback actions sent by the native picture-in-picture service
    addDisposable(modules.nativePipService.actionChange.subscribeInternal {
        when(it) {
            NativePipService.Companion.NativePipAction.PLAY -> {
                // The PiP window gets the requested state straight away instead of waiting for the
                // player to report it.
                store.playOrGoLive()
                forwardStateToPip(State.PLAYING)
            }
            NativePipService.Companion.NativePipAction.PAUSE -> {
                store.pause()
                forwardStateToPip(State.PAUSED)
            }
            NativePipService.Companion.NativePipAction.SEEK_NEXT -> store.seekForward()
            NativePipService.Companion.NativePipAction.SEEK_PREV -> store.seekBackward()
            else -> {}
        }
    })

    // The order of these streams fixes the indices read in the map below; adding or moving a
    // stream means updating every values[n].
    val combine = combineLatestList(modules.mediaPlayerService.currentPlayer.stateChanged,
            modules.advService.isAdPhaseChange, modules.advService.adIsPlayingChange, modules.errorService.onError,
            modules.videoMetadataService.videoMetadataChange, modules.mediaPlayerService.safeToDrawChanged,
            modules.uiService.playerSizeChange, modules.multicamService.multicamModeChanged, modules.modalVideoService.modalVideoModeChange)
    addDisposable(combine)
    // Yields false while any required value is missing or of an unexpected type; only the error
    // slot may be null.
    val mappedValue = combine.map { (values) ->

        val playerChange = values[0] as? Pair<*, *> ?: return@map false
        val isAdPhase = values[1] as? Boolean ?: return@map false
        val adIsPlaying = values[2] as? Boolean ?: return@map false
        // A null error means there is no error.
        val error = values[3] as ErrorService.Error?
        val videoMetadata = values[4] as? Pair<*, *> ?: return@map false
        val safeToDraw = values[5] as? Boolean ?: return@map false
        val playerSize = values[6] as? PlayerScreenMode ?: return@map false
        val isMulticam = values[7] as? Boolean ?: return@map false
        val isModal = values[8] as? Boolean ?: return@map false

        val isActiveRef = fragment.api.watchTogether.isActive()


        Logger.debug("mapping:" +
            "\nisPipMode: ${modules.nativePipService.isInPipMode()}" +
            "\nplayerState: ${playerChange.second}" +
            "\nisAdPhase: ${isAdPhase}" +
            "\nadIsPlaying: ${adIsPlaying}" +
            "\nerror: ${error}" +
            "\nvideoMetaData: ${videoMetadata}" +
            "\n,safeToDraw: ${safeToDraw}" +
            "\nplayerSize: ${playerSize}" +
            "\nisMulticam: ${isMulticam}")


        // When there is no metadata, stereoMode is null, which is not StereoMode.none, so every
        // branch that checks it yields false.
        val stereoMode =
                (videoMetadata.second as VideoMetadataClean?)?.stereoMode

        // Inside PiP the rule is looser: PAUSED or BUFFERING keep it running. For example, PAUSED
        // with no error, mono video and no multivideo gives true here, but gives false in the last
        // branch.
        if (modules.nativePipService.isInPipMode()) {
            playerChange.second != State.STOPPED &&
                    error == null &&
                    stereoMode == StereoMode.none &&
                    playerSize != PlayerScreenMode.EMBEDDED_MULTIVIDEO
        } else if (!modules.nativePipService.isReady() && !modules.nativePipService.isDisabled()) {
            // While the service is neither ready nor disabled, its closed flag alone decides the
            // result.
            return@map modules.nativePipService.isClosed()
        } else {
            // Outside PiP, the ad phase, a playing ad, any error, modal or multicam mode, or an
            // active watch-together session each block PiP.
            if (isAdPhase || adIsPlaying || error != null) {
                false
            } else {
                playerChange.second != State.STOPPED &&
                        playerChange.second != State.PAUSED &&
                        playerChange.second != State.BUFFERING &&
                        stereoMode == StereoMode.none &&
                        safeToDraw &&
                        playerSize != PlayerScreenMode.EMBEDDED_MULTIVIDEO &&
                        !isMulticam &&
                        !isModal &&
                        !isActiveRef
            }
        }
    }
    addDisposable(mappedValue)
    // Only changes in the value reach the subscriber, so start and stop are not repeated for
    // identical results.
    val distinct = mappedValue.distinct()
    addDisposable(distinct)

    addDisposable(distinct.subscribeInternal {
        Logger.debug("combine, new value: $it")
        if (it) {
            modules.nativePipService.start(
                modules.videoMetadataService.videoMetadata?.isLiveWithoutDvr ?: false
            )
        }
        else {
            modules.nativePipService.stop()
        }
    })

    // Watch-together state is collected on the main dispatcher for as long as the fragment's
    // lifecycle scope lives; nothing runs if the fragment is null.
    fragment.fragment?.lifecycle?.coroutineScope?.launch {
        withContext(Dispatchers.Main) {
            fragment.api.watchTogether.stateFlow.collect {
                // PiP starts once the session is inactive and the distinct stream has emitted at
                // least once, whatever that value is; every other case stops it.
                if ((!it.second.isActive() && distinct.isValueSet)) {
                    modules.nativePipService.start(
                        modules.videoMetadataService.videoMetadata?.isLiveWithoutDvr ?: false
                    )
                } else {
                    modules.nativePipService.stop()
                }
            }
        }
    }
}
