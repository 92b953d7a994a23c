/*
 * Builds and runs a fullscreen player engine on top of DivaEngine. Construction calls
 * initServices, which subscribes the engine, as owner, to media player, activity, audio-track and
 * CC-track events from modulesProvider, and forwards analytics and custom-action callbacks to the
 * configuration's listener. Playback time and state changes feed pushService, the string
 * resolver's run parameters and analytics tracking. releaseEngine removes those owner
 * subscriptions before disposing the services. The companion factory opens a new engine inside a
 * MulticamFragment stacked over the old engine's fragment, and restoreFocus undoes that stacking.
 */
package com.renrovo.divamobilelib

import analytics.events.AnalyticsEvent
import app.action.ActionResponse
import app.chapters.DivaConfiguration
import app.logging2.Logger
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.CCTrackSelectionService
import com.renrovo.divamobilelib.services.CustomActionsService
import com.renrovo.divamobilelib.services.MultitrackAudioService
import com.renrovo.divamobilelib.services.PreferencesService
import com.renrovo.divamobilelib.services.interfaces.IDivaFragment
import com.renrovo.divamobilelib.ui.MulticamFragment
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.DateParser
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.OrientationStack
import java.util.Date

/**
 * The preferences, audio and CC services are passed in, so openFullscreenEngine can give the new
 * engine the same instances the old engine already holds.
 */
class PlayerEngine constructor(
    moduleProvider: PlayerServiceHub,
    configuration: DivaConfiguration,
    var surfaceWidth: Int,
    var surfaceHeight: Int,
    var dictionary: DictionaryClean,
    var preferencesService: PreferencesService,
    var multitrackAudioService: MultitrackAudioService,
    var ccTrackSelectionService: CCTrackSelectionService
) : DivaEngine(moduleProvider, configuration) {

    /**
     * Runs after the DivaEngine constructor, so modulesProvider and configuration are already set
     * and every subscription exists from construction on, always in FULLSCREEN mode.
     */
    init {
        initServices(configuration.context, moduleProvider.fragment, PlayerScreenMode.FULLSCREEN)
    }

    /**
     * Subscriptions go first, so no handler registered in initServices fires into a service that
     * is already disposed. The base dispose runs last.
     */
    override fun releaseEngine() {
        modulesProvider.multitrackAudioService.preferredTrackNameChange.unsubscribeOwner(this)
        modulesProvider.ccTrackSelectionService.ccTrackSelectedChange.unsubscribeOwner(this)
        modulesProvider.mediaPlayerService.stateChanged.unsubscribeOwner(this)
        modulesProvider.mediaPlayerService.videoDurationUpdated().unsubscribeOwner(this)
        modulesProvider.mediaPlayerService.videoTimeUpdated().unsubscribeOwner(this)
        modulesProvider.mediaPlayerService.safeToDraw().unsubscribeOwner(this)
        modulesProvider.activityService.onPause.unsubscribeOwner(this)
        modulesProvider.activityService.onResume.unsubscribeOwner(this)
        modulesProvider.multitrackAudioService.preferredTrackNameChange.unsubscribeOwner(this)
        modulesProvider.preferencesService.dispose()
        modulesProvider.multitrackAudioService.dispose()
        modulesProvider.ccTrackSelectionService.dispose()
        modulesProvider.pitchService.dispose()
        super.dispose()
    }

    /**
     * Turns off metadata polling for this engine.
     */
    override fun loadFirstVideo() {
        configuration.setting
        modulesProvider.videoMetadataService.canPoll = false
    }

    fun initServices(context: Context, fragment: PlayerFragment, playerSize: PlayerScreenMode) {
        Logger.debug("Initializing services")

        // A null or empty params map leaves the string resolver unchanged; otherwise each entry
        // becomes a CS parameter.
        configuration.params
            ?.takeIf { it.size > 0 }
            ?.forEach {
                modulesProvider.stringResolverService.addCSParam(it.key, it.value)
            }

        // When divaListener is null, the forwarded event is dropped.
        modulesProvider.analyticsDispatcher.addListener(object: AnalyticsDispatcher.Listener {
            override fun receive(event: AnalyticsEvent) {
                configuration.divaListener?.onAnalyticsCallback(event)
            }
        })

        modulesProvider.customActionsService.addListener(object: CustomActionsService.Listener{
            override fun receive(payload: ActionResponse) {
                configuration.divaListener?.onCustomActionResponse(payload)
            }
        })

        // The pair carries the old and the new state, delivered on the UI thread.
        modulesProvider.mediaPlayerService.stateChanged.observeOnUi(this) {
            Logger.debug("MediaPlayer connectionState changed: ${it.first.name} => ${it.second.name}")

            // Foreground media analytics is reported only for a PLAYING state while stateToResume
            // is null.
            if (modulesProvider.mediaPlayerService.stateToResume == null && it.second == State.PLAYING) {
                modulesProvider.mediaAnalyticsService?.foreground(modulesProvider.advService.isAdPhase)
            }

            // Without a dispatcher, the end-of-video check below is skipped entirely.
            val dispatcher = modulesProvider.analyticsDispatcher ?: return@observeOnUi
            if (it.second == State.STOPPED) {
                // stopped within the last 500 ms of the video counts as the video end
                val currentTime = modulesProvider.mediaPlayerService.currentTime
                // With a 60000 ms duration the threshold is 59500. A stop at 59700 counts as the
                // end, while a stop at 59000 does not. A duration of 500 or less gives a threshold
                // of 0 or below, so it never counts.
                val duration = modulesProvider.mediaPlayerService.duration - 500
                if (currentTime > 0 && duration > 0 && currentTime >= duration) {
                    val data = modulesProvider.mediaPlayerAnalytics.collectData()
                    dispatcher.trackVideoEnd(data)

                    // An embedded player stays on screen after the video ends; any other size
                    // exits.
                    if (!modulesProvider.uiService.playerSize.isEmbedded) {
                        exitVideo()
                    }
                }
            }
        }

        // Both this handler and the next call receiveVideoTime with the same argument order
        // (duration, max time reached, current time), each taking its own changed value from the
        // event.
        modulesProvider.mediaPlayerService.videoDurationUpdated().subscribe(this) {
            val maxTime = modulesProvider.mediaPlayerService.maxTimeReach
            val currentTime = modulesProvider.mediaPlayerService.currentTime
            modulesProvider.pushService.receiveVideoTime(it, maxTime, currentTime)
        }

        modulesProvider.mediaPlayerService.videoTimeUpdated().subscribe(this) {
            val videoDuration = modulesProvider.mediaPlayerService.duration
            val videoMaxTime = modulesProvider.mediaPlayerService.maxTimeReach

            modulesProvider.pushService.receiveVideoTime(videoDuration, videoMaxTime, it)
        }

        // A second subscriber to the same event refreshes the resolver's run parameters. A null
        // absolute time formats as Date(0), and the relative time is in whole seconds, so 75400 ms
        // gives "75".
        modulesProvider.mediaPlayerService.videoTimeUpdated().subscribe(this) {
            val date = modulesProvider.mediaPlayerService.currentTimeAbsolute() ?: Date(0)
            modulesProvider.stringResolverService.addParam("Run.CurrentAbsTime", DateParser.compactFormat.format(date))
            modulesProvider.stringResolverService.addParam("Run.CurrentRelTime", (modulesProvider.mediaPlayerService.currentTime / 1000).toString())
        }

        // Activity pause and resume map straight onto the engine's background and foreground
        // handling.
        modulesProvider.activityService.onPause.subscribe(this) {
            onBackground(it)
        }

        modulesProvider.activityService.onResume.subscribe(this) {
            onForeground(it)
        }

        modulesProvider.multitrackAudioService.preferredTrackNameChange.subscribe(this) {
            modulesProvider.mediaPlayerService.setAudioTrack(it)
            Logger.debug("Changing audio track to ${modulesProvider.mediaPlayerService.audioTrack}")
        }
        // Applies the current preferred track right away, so the player does not wait for the
        // first change event.
        modulesProvider.mediaPlayerService.setAudioTrack(modulesProvider.multitrackAudioService.preferredTrackName)

        modulesProvider.ccTrackSelectionService.ccTrackSelectedChange.subscribe(this) {
            modulesProvider.mediaPlayerService.setCcTrack(it)
            Logger.debug("Changing CC track to ${modulesProvider.mediaPlayerService.ccTrack}")
        }
        // Same pattern as the audio track: subscribe, then push the current selection at once.
        modulesProvider.mediaPlayerService.setCcTrack(modulesProvider.ccTrackSelectionService.ccTrackSelected)

        val obsVideoTracking = modulesProvider.mediaPlayerAnalytics.videoTrackingEvent

        // addDisposable ties this subscription to the engine's disposal. Tracking events are
        // dropped while a DAI ad is active.
        this.addDisposable(obsVideoTracking.subscribeInternal {
            if (!modulesProvider.daiService.adActive) {
                modulesProvider.analyticsDispatcher.trackVideo(it.first, it.second, it.third)
            }
        })

    }

  override fun onInitFragment(context: Context, fragment: IDivaFragment, playerSize: PlayerScreenMode) {
  }

    fun resetPlayback(type: String?) {
        // Re-runs the settings-loaded handling to restart playback setup.
        onSettingsLoaded()
    }

  companion object Factory {

      /**
       * Reverses openFullscreenEngine by popping the child back stack entry and refocusing the old
       * fragment's view. Any exception there is swallowed, so the orientation pop always runs and
       * stays paired with the earlier push.
       */
      fun restoreFocus(engineOld: DivaEngine, activity: FragmentActivity) {
          try {
              engineOld.modulesProvider.activityService.divaFragment.fragment!!.childFragmentManager.popBackStack()
              engineOld.modulesProvider.activityService.divaFragment.fragment!!.requireView().requestFocus()
          } catch (e: Exception) {
          }
          OrientationStack.popOrientation(activity)
      }

      /**
       * Returns the new fragment whether or not the transaction below succeeds.
       */
      fun openFullscreenEngine(engineOld: DivaEngine, activity: FragmentActivity, containerCopy: Int, surfaceWidth: Int, surfaceHeight: Int, isVR: Boolean): PlayerFragment {
          val uiFragment = MulticamFragment.create()
          // The copy uses the application context and clears the deep link, linked video and modal
          // fields, but keeps the custom media analytics callback.
          val configurationModified = engineOld.configuration.copy(
                engineOld.modulesProvider.activityService.applicationContext,
                "",
                deepLinkType = DeepLinkType.relative,
                deepLinkValue = null,
                linkedVideoId = "",
                linkedVideoTitle = "",
                modalOpened = false,
                customMediaAnalyticsCallback = engineOld.configuration.customMediaAnalyticsCallback)
          // The service hub is built from the old configuration, while the engine itself receives
          // the modified copy.
          val newEngine = PlayerEngine(PlayerServiceHub(uiFragment, engineOld.configuration, PlayerScreenMode.FULLSCREEN),
                configurationModified,
                surfaceWidth, surfaceHeight,
                engineOld.configuration.dictionary,
                engineOld.modulesProvider.preferencesService,
                engineOld.modulesProvider.multitrackAudioService,
                engineOld.modulesProvider.ccTrackSelectionService)

          // The VR flag is set before the fragment gets the engine.
          newEngine.modulesProvider.uiService.vrCycle = isVR
          uiFragment.attachEngine(newEngine)
          // Copies every resolver parameter from the old engine, so strings resolve the same way
          // in the fullscreen view.
          newEngine.modulesProvider.stringResolverService.fromMap(engineOld.modulesProvider.stringResolverService.toMap())

          // The push happens before the fragment transaction and is popped again if the
          // transaction fails below.
          OrientationStack.pushOrientation(activity, 6)
          try {
              engineOld.modulesProvider.activityService.divaFragment!!.fragment!!.childFragmentManager.beginTransaction()
                      .add(containerCopy, uiFragment)
                      .addToBackStack(null)
                      .commit()
          } catch (e: Exception) {
              // Any exception from the transaction takes this path, and the orientation is popped
              // to balance the push above.
              Logger.error("Can not perform this action after onSaveInstanceState")
              OrientationStack.popOrientation(activity)
          }

          // Set after the transaction, whether it succeeded or failed.
          newEngine.modulesProvider.uiService.vrModelLast = isVR

          return uiFragment

      }
  }
}
