/*
 * Defines what a host fragment exposes to the rest of the library: Stream events that mirror
 * Fragment lifecycle callbacks, plus back press, configuration, picture-in-picture and player-view
 * changes. It also gives access to the hosted Fragment, the player wrapper, the plugin controller
 * and the WatchTogetherHolder API. Callers subscribe to the streams rather than overriding
 * Fragment methods.
 */
package com.renrovo.divamobilelib.services.interfaces

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.plugin.PluginController
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.ui.PlayerWrapperFrameLayout

interface IDivaFragment {

    /**
     * Delivers the View passed to the view-created callback.
     */
    var onViewCreated : Stream<View>

    var onAttached : Stream<Unit>

    var onDetach : Stream<Unit>

    var onCreateView : Stream<Unit>

    var onCreate : Stream<Unit>

    var onStart : Stream<Boolean>

    var onStop : Stream<Boolean>

    var onResume : Stream<Boolean>

    var onPause : Stream<Boolean>

    var onActivityCreated : Stream<Unit>

    var onDestroyView : Stream<Unit>

    var onDestroy : Stream<Unit>

    var onBackPress : Stream<Unit>

    var onConfigurationChanged: Stream<Configuration>

    var onPictureInPictureModeChanged: Stream<Boolean>

    /**
     * Its payload can be null, so subscribers must handle a missing player view.
     */
    var onPlayerViewChanged: Stream<ViewGroup?>

    /**
     * Nullable because there may be no Fragment attached.
     */
    var fragment : Fragment?

    var isForeground: Boolean

    fun handleBack() : Boolean

    fun showSettings(value: Boolean)

    val api: WatchTogetherHolder

    /**
     * Nullable, so callers must check that the wrapper exists before using it.
     */
    val playerWrapper: PlayerWrapperFrameLayout?

    val pluginManager: PluginController

    fun forceChangeOrientation()

    fun getCurrentDisplayMode(): ActivityService.VideoDisplayMode
}
