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
import com.renrovo.divamobilelib.utils.LocaleStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ties the native picture-in-picture service to the engine for this fragment. Every subscription
 * goes through addDisposable so it is released with the engine.
 */
fun DivaEngine.nativePictureInPicture(fragment: IDivaFragment) {

    val store = LocaleStore(
            services().mediaPlayerService,
            services().analyticsDispatcher,
            services().adStateService,
            services().videoMetadataService,
            services().adService,
            services().trackingService,
    )

    fun enableBackgroundMode() {
        services().videoMetadataService.backgroundMode(true)
        onBackground(false)
    }

    addDisposable(services().activityService.onStop.subscribeInternal {
        Logger.debug("onStop")
        // Background mode is entered only when the PiP service reports it can be stopped. The
        // switch is posted to BackgroundDispatcher instead of running inside the onStop callback.
        if (services().nativePipService.canBeStopped())
            BackgroundDispatcher.mainHandler.post {
                enableBackgroundMode()
            }
    })
    
    addDisposable(services().nativePipService.stateChange.subscribeInternal {
        Logger.debug("isPipMode change: $it")
        // PiP mode is one of the inputs to the ad skip mode, so the skip mode is recomputed on
        // every PiP state change.
        services().adService.updateSkipMode(services().connectionService.connectionState, services().multicamService.getMulticamMode(),
            services().modalVideoService.modalVideoMode, services().uiService.vrMode, services().nativePipService.isInPipMode())
        // The event is a pair of (previous, current) state, and the branches below switch on the
        // current state.
        when(it.second) {
            NativePipService.Companion.NativePipState.PIP_OPEN -> {

                services().pictureInPictureService.onPictureInPictureModeChanged.emit(true)
                services().uiService.setEnhancedTimelineDetailsVisibility(false)
                services().uiService.setControlsVisibilityStatus(false)

                services().uiService.setContextualOverlayVisibility(false)
                services().uiService.setSettingsVisible(false)
                services().uiService.setMenuVisible(false)
                services().uiService.setTabletOverlayActive(false)

                services().playByPlayService.currentPbpInvalidate()
                services().playByPlayService.stop()

                services().analyticsDispatcher.trackPipOpen()

                val modal = services().activityService.playerWrapper?.multistreamLayer
                modal?.close()


                // A modal video view owns its own controls, so they are hidden separately from the
                // player wrapper layers.
                if (services().uiService.getPlayerSize() == PlayerScreenMode.MODALVIDEO) {
                    val modalVideoView = fragment.fragment?.view as? ModalVideoView
                    modalVideoView?.hideControls()
                }
                services().activityService.playerWrapper?.timelineLayer?.hideTimeline()
                services().activityService.playerWrapper?.daiadvView?.hideAd()
                services().activityService.playerWrapper?.controlsLayer?.hide()

                // Syncs the PiP controls with the player state at the moment the window opens.
                forwardStateToPip(services().mediaPlayerService.state)
            }
            NativePipService.Companion.NativePipState.PIP_READY -> {
                // The close effects run only when the previous state was PIP_OPEN, so reaching
                // READY from any other state changes nothing.
                if (it.first == NativePipService.Companion.NativePipState.PIP_OPEN) {
                    services().pictureInPictureService.onPictureInPictureModeChanged.emit(false)
                    services().playByPlayService.start()
                    services().analyticsDispatcher.trackPipClose()
                }
            }
            NativePipService.Companion.NativePipState.PIP_CLOSE -> {
                services().analyticsDispatcher.trackPipClose()
                // Playback is paused only if it is playing and no modal video is shown.
                if (services().mediaPlayerService.state == State.PLAYING && !services().modalVideoService.modalVideoMode) {
                    services().mediaPlayerService.pause(true)
                    services().pictureInPictureService.onPictureInPictureModeChanged.emit(false)
                }
            }
            NativePipService.Companion.NativePipState.PIP_DESTROYED -> {
                if (services().mediaPlayerService.state == State.PLAYING && !services().modalVideoService.modalVideoMode) services().mediaPlayerService.pause()
                // Close is tracked only when leaving PIP_OPEN.
                if (it.first == NativePipService.Companion.NativePipState.PIP_OPEN) services().analyticsDispatcher.trackPipClose()
                onBackground(false)
            }
            NativePipService.Companion.NativePipState.PIP_UNAVAILABLE -> {
                if (it.first == NativePipService.Companion.NativePipState.PIP_OPEN) {
                    if (services().mediaPlayerService.state == State.PLAYING && !services().modalVideoService.modalVideoMode) {
                        services().mediaPlayerService.pause()
                    }
                    onBackground(false)
                    services().videoMetadataService.backgroundMode(true)
                    services().analyticsDispatcher.trackPipClose()
                }

            }
            else -> {
            }
        }

        // PIP_OPEN hid the ad view, so it is shown again once PiP is left while an ad is still
        // active.
        if (!services().nativePipService.isInPipMode() && services().adStateService.adActive) {
            services().activityService.playerWrapper?.daiadvView?.setVisibility(View.VISIBLE)
        }
    })

    // playback actions sent by the native picture-in-picture service
    addDisposable(services().nativePipService.actionChange.subscribeInternal {
        when(it) {
            NativePipService.Companion.NativePipAction.PLAY -> {
                store.play()
                // The requested state is forwarded directly, without waiting for the player to
                // report it.
                forwardStateToPip(State.PLAYING)
            }
            NativePipService.Companion.NativePipAction.PAUSE -> {
                store.pause()
                forwardStateToPip(State.PAUSED)
            }
            NativePipService.Companion.NativePipAction.SEEK_NEXT -> store.seekNext()
            NativePipService.Companion.NativePipAction.SEEK_PREV -> store.seekPrev()
            else -> {}
        }
    })

    val combine = combineLatestList(services().mediaPlayerService.currentPlayer.stateChanged,
            services().adService.isAdPhaseChange, services().adService.adIsPlayingChange, services().errorNotifier.onError,
            services().videoMetadataService.videoMetadataChange, services().mediaPlayerService.safeToDrawChanged,
            services().uiService.playerSizeChange, services().multicamService.multicamModeChanged, services().modalVideoService.modalVideoModeChange)
    addDisposable(combine)
    // Any input that is missing or of the wrong type maps to false, meaning PiP is not eligible. A
    // null error means there is no error.
    val mappedValue = combine.map { (values) ->

        val playerChange = values[0] as? Pair<*> ?: return@map false
        val isAdPhase = values[1] as? Boolean ?: return@map false
        val adIsPlaying = values[2] as? Boolean ?: return@map false
        val error = values[3] as ErrorService.Error?
        val videoMetadata = values[4] as? Pair<*, *> ?: return@map false
        val safeToDraw = values[5] as? Boolean ?: return@map false
        val playerSize = values[6] as? PlayerScreenMode ?: return@map false
        val isMulticam = values[7] as? Boolean ?: return@map false
        val isModal = values[8] as? Boolean ?: return@map false

        var isActiveRef = false
        fragment.fragment?.lifecycle?.coroutineScope?.launch {
            withContext(Dispatchers.Main) {
                isActiveRef = fragment.api.connection.current.isActive
            }
        }


        Logger.debug("mapping:" +
            "\nisPipMode: ${services().nativePipService.isInPipMode()}" +
            "\nplayerState: ${playerChange.state}" +
            "\nisAdPhase: ${isAdPhase}" +
            "\nadIsPlaying: ${adIsPlaying}" +
            "\nerror: ${error}" +
            "\nvideoMetaData: ${videoMetadata}" +
            "\n,safeToDraw: ${safeToDraw}" +
            "\nplayerSize: ${playerSize}" +
            "\nisMulticam: ${isMulticam}")


        val stereoMode =
                (videoMetadata.second as VideoMetadataClean?)?.stereoMode

        // While already in PiP, pauses, buffering, ads and safeToDraw do not end it. Only a stop,
        // an error, stereo video or multivideo does.
        if (services().nativePipService.isInPipMode()) {
            playerChange.state != State.STOPPED &&
                    error == null &&
                    stereoMode == StereoMode.none &&
                    playerSize != PlayerScreenMode.EMBEDDED_MULTIVIDEO
        } else if (!services().nativePipService.isReady() && !services().nativePipService.isDisabled()) {
            // When the service is neither ready nor disabled, the result simply mirrors whether it
            // is closed.
            return@map services().nativePipService.isClosed()
        } else {
            // Outside PiP, entering requires no ad phase, no playing ad and no error.
            if (isAdPhase || adIsPlaying || error != null) {
                false
            } else {
                playerChange.state != State.STOPPED &&
                        playerChange.state != State.PAUSED &&
                        playerChange.state != State.BUFFERING &&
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
    // distinct makes start and stop run only when eligibility actually flips.
    val distinct = mappedValue.distinct()
    addDisposable(distinct)

    addDisposable(distinct.subscribeInternal {
        Logger.debug("combine, new value: $it")
        if (it) {
            services().nativePipService.start(
                services().videoMetadataService.videoMetadata?.isLiveWithoutDvr ?: false
            )
        }
        else {
            services().nativePipService.stop()
        }
    })

    fragment.fragment?.lifecycle?.coroutineScope?.launch {
        withContext(Dispatchers.Main) {
            fragment.api.connection.stateChanges.collect {
                // PiP is started when the connection becomes inactive and eligibility has been
                // emitted at least once. Any other connection change stops it.
                if ((!it.second.isActive && distinct.isValueSet)) {
                    services().nativePipService.start(
                        services().videoMetadataService.videoMetadata?.isLiveWithoutDvr ?: false
                    )
                } else {
                    services().nativePipService.stop()
                }
            }
        }
    }
}
