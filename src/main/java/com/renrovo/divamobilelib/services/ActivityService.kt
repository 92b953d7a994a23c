/*
 * Relays the host fragment's lifecycle, back-press, player-view and configuration events from
 * IDivaFragment onto this service's own Streams, so other services subscribe here instead of to
 * the fragment. Most relays are posted to the main handler, but resume, pause, stop, destroy and
 * destroy-view are emitted on the calling thread. Configuration changes feed currentOrientation,
 * whose observer emits onOrientationChanged only on a real change. One cleanup disposable
 * registered in init disposes the dispatcher, every stream of this class and each fragment stream
 * subscribed to here.
 */
package com.renrovo.divamobilelib.services

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.services.interfaces.IDivaFragment
import com.renrovo.divamobilelib.ui.PlayerWrapperFrameLayout
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.OrientationController
import kotlin.properties.Delegates.observable

class ActivityService(val context: Context, val divaFragment: IDivaFragment): DivaService() {

    // the display orientations the service distinguishes
    enum class DisplayOrientation {
        PORTRAIT,
        LANDSCAPE
    }

    enum class VideoDisplayMode {
        MODE_SINGLE,
        MODE_360,
        MODE_VR,
        CHROMECAST,
        MULTICAM,
        MULTICAM_360,
        MULTIVIDEO,
        MULTIVIDEO_ZOOMED,
        MODAL,
        MODAL_360,
        MODAL_VR,
        UNKNOWN;
        /**
         * True only for MODAL, MODAL_360 and MODAL_VR; UNKNOWN counts as not modal.
         */
        fun isModal():Boolean{
            return (this == MODAL || this == MODAL_360 || this == MODAL_VR)
        }
    }

    val onAttach = Stream<Unit>()
    val onCreate = Stream<Unit>()
    val onCreateView = Stream<Unit>()
    val onViewCreated = Stream<View>()
    val onActivityCreated = Stream<Unit>()
    val onStart = Stream<Boolean>()
    val onPause = Stream<Boolean>()
    val onResume = Stream<Boolean>()
    val onStop = Stream<Boolean>()
    val onDestroy = Stream<Unit>()
    val onDestroyView = Stream<Unit>()
    val onDetach = Stream<Unit>()
    val onBackPressed = Stream<Unit>()
    val onConfigurationChanged = Stream<Configuration>()
    val onOrientationChanged = Stream<DisplayOrientation>()
    val onPlayerViewChanged = Stream<ViewGroup>()

    /**
     * Its mainHandler carries most of the relays below; it is disposed together with the streams.
     */
    val handlers = BackgroundDispatcher()
    /**
     * Attached to the fragment's activity after view creation and driven by changeOrientation
     * through pushOrientation.
     */
    val fsOrientationLocker = OrientationController()

    /**
     * Starts from the context's configuration. Assigning the same value emits nothing. The
     * emission is posted, so listeners hear it on a later main-loop turn even when the setter runs
     * on the main thread.
     */
    var currentOrientation : DisplayOrientation by observable(orientationFromContext(context)) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            handlers.mainHandler.post { onOrientationChanged.emit(newValue) }
        }
    }

    init {
        // attach
        addDisposable(divaFragment.onAttached?.subscribe(this) {
            handlers.mainHandler.post {
                onAttach.emit(Unit)
            }
        })

        // create
        addDisposable(divaFragment.onCreate?.subscribe(this) {
            handlers.mainHandler.post {
                onCreate.emit(Unit)
            }
        })

        // start
        addDisposable(divaFragment.onStart?.subscribe(this) {
            handlers.mainHandler.post {
                onStart.emit(it)
            }
        })

        // resume
        // nb: onResume events are forwarded synchronously
        addDisposable(divaFragment.onResume?.subscribe(this) {
            // Emitted before the fragment's callback returns, which lets executeOrWaitForeground
            // callbacks run inside the resume dispatch itself.
            onResume.emit(it)
        })

        // create view
        addDisposable(divaFragment.onCreateView?.subscribe(this) {
            handlers.mainHandler.post {
                onCreateView.emit(Unit)
            }
        })

        // view created
        addDisposable(divaFragment.onViewCreated?.subscribe(this) {
            handlers.mainHandler.post {
                onViewCreated.emit(it)
            }
        })

        // view created: also attach the orientation locker to the activity
        addDisposable(divaFragment.onViewCreated?.subscribe(this) {
            handlers.mainHandler.post {
                fsOrientationLocker.attach(divaFragment.fragment?.activity)
            }
        })

        // activity created
        addDisposable(divaFragment.onActivityCreated?.subscribe(this) {
            handlers.mainHandler.post {
                onActivityCreated.emit(Unit)
            }
        })

        // pause
        // nb: onPause events are forwarded synchronously
        addDisposable(divaFragment.onPause.subscribeInternal {
            onPause.emit(it)
        })

        // stop
        // nb: onStop events are forwarded synchronously
        addDisposable(divaFragment.onStop.subscribeInternal {
            onStop.emit(it)
        })

        // detach
        addDisposable(divaFragment.onDetach.subscribeInternal {
            handlers.mainHandler.post {
                onDetach.emit(Unit)
            }
        })

        // destroy
        addDisposable(divaFragment.onDestroy.subscribeInternal {
            // Emitted immediately rather than posted, so subscribers can see it ahead of relays
            // still queued on the main handler.
            onDestroy.emit(Unit)
        })

        // destroy view
        addDisposable(divaFragment.onDestroyView.subscribeInternal {
            onDestroyView.emit(Unit)
        })

        // backPressed
        addDisposable(divaFragment.onBackPress.subscribeInternal {
            // Goes straight to handleBackPressed, without the fragment's own handleBack check that
            // triggerBackPressed performs.
            handleBackPressed()
        })

        // forward onPlayerViewChanged
        addDisposable(divaFragment.onPlayerViewChanged.subscribeInternal {
            // Null views are dropped here. A non-null view is assigned on the main thread, and the
            // playerView observer then emits it.
            if (it == null) return@subscribeInternal
            handlers.mainHandler.post {
                playerView = it
            }

        })

        // forward onConfigurationChanged
        addDisposable(divaFragment.onConfigurationChanged.subscribeInternal {
            handlers.mainHandler.post{
                onConfigurationChanged.emit(it)
                // Runs after the raw configuration is emitted. For example, ORIENTATION_UNDEFINED
                // maps to LANDSCAPE here, while orientationFromContext maps it to PORTRAIT.
                currentOrientation = computeOrientation(it)
            }

        })

        // a disposable to free up resources
        addDisposable(fsOrientationLocker)
        // Disposes both this service's streams and the fragment's streams, so the fragment's
        // events stop for every other subscriber as well.
        addDisposable( object : Disposable {
            override fun dispose() {
                handlers.dispose()
                onAttach.dispose()
                onCreate.dispose()
                onCreateView.dispose()
                onViewCreated.dispose()
                onActivityCreated.dispose()
                onStart.dispose()
                onPause.dispose()
                onResume.dispose()
                onStop.dispose()
                onDestroyView.dispose()
                onDestroy.dispose()
                onDetach.dispose()
                onBackPressed.dispose()
                onPlayerViewChanged.dispose()
                onConfigurationChanged.dispose()
                onOrientationChanged.dispose()
                divaFragment.onAttached?.dispose()
                divaFragment.onCreate?.dispose()
                divaFragment.onCreateView?.dispose()
                divaFragment.onViewCreated?.dispose()
                divaFragment.onActivityCreated?.dispose()
                divaFragment.onDestroy.dispose()
                divaFragment.onDetach.dispose()
                divaFragment.onBackPress.dispose()
                divaFragment.onPlayerViewChanged.dispose()
                divaFragment.onStart?.dispose()
                divaFragment.onPause.dispose()
                divaFragment.onResume?.dispose()
                divaFragment.onStop.dispose()
                divaFragment.onDestroyView.dispose()
                divaFragment.onConfigurationChanged.dispose()
            }
        })
    }

    /**
     * Every non-null assignment emits, including re-assigning the same view. Assigning null is
     * silent.
     */
    var playerView: ViewGroup? by observable<ViewGroup?>(null) { _, _, value ->
        if (value == null) {
            return@observable
        }
        onPlayerViewChanged.emit(value)
    }

    /**
     * Resolved on each read; null while the fragment or its activity is absent.
     */
    val activity: Activity?
        get() {
            return divaFragment.fragment?.activity
        }

    val applicationContext: Context
        get() {
            // Returns the constructor's context exactly as it was passed in.
            return context
        }

    val currentConfiguration: Configuration?
        get() {
            // Read from the live activity each time; null when there is no fragment or activity.
            return divaFragment.fragment?.activity?.resources?.configuration
        }

    val currentVideoDisplayMode: VideoDisplayMode
        get() {
            return divaFragment.getCurrentDisplayMode();
        }

    val playerWrapper: PlayerWrapperFrameLayout?
        get() {
            return divaFragment.playerWrapper
        }

    val childFragmentManager: FragmentManager?
        get() {
            return divaFragment.fragment?.childFragmentManager
        }

    fun handleBackPressed() {
        onBackPressed.emit(Unit)
    }

    fun isVisible() : Boolean {
        // Returns false when the fragment is missing.
        return this.divaFragment.fragment?.isVisible ?: false
    }

    fun isForeground() : Boolean {
        // The fragment's flag alone suffices. Otherwise, on API 24 and up, an activity in
        // picture-in-picture mode also counts. A null activity on API 24 gives false.
        return this.divaFragment.isForeground || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.activity?.isInPictureInPictureMode == true)
    }

    fun triggerBackPressed() {
        // A true result from handleBack means the fragment consumed the press; only a false result
        // reaches onBackPressed subscribers.
        if (!divaFragment.handleBack()) {
            onBackPressed.emit(Unit)
        }
    }

    /**
     * Runs the callback now when in the foreground. Otherwise it runs once on the next onResume,
     * whatever Boolean that event carries. Each backgrounded call adds its own one-shot
     * subscription, kept in the service's disposables.
     */
    fun executeOrWaitForeground(callback: () -> Unit) {
        if (isForeground()) {
            callback()
        } else {
            addDisposable(onResume.take(1).subscribeInternal {
                callback()
            })
        }

    }

    fun orientationFromContext(context: Context): DisplayOrientation {
        return when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> DisplayOrientation.PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> DisplayOrientation.LANDSCAPE
            else -> DisplayOrientation.PORTRAIT
        }
    }

    fun computeOrientation(config: Configuration?): DisplayOrientation {
        // A missing configuration is treated as portrait.
        if (config == null) {
            return DisplayOrientation.PORTRAIT;
        }

        return when (config.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> DisplayOrientation.PORTRAIT
            else -> DisplayOrientation.LANDSCAPE
        }

    }

    fun changeOrientation() {
        when (currentOrientation) {
            // Requests the opposite orientation from the locker. currentOrientation itself changes
            // only when the resulting configuration change arrives through the relay above.
            DisplayOrientation.PORTRAIT -> fsOrientationLocker.pushOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            DisplayOrientation.LANDSCAPE -> fsOrientationLocker.pushOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    fun canShowControls(): Boolean {
        // Returns false when there is no player wrapper.
        return playerWrapper?.canShowControls() ?: false
    }

}
