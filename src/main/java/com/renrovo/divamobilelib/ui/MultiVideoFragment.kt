/*
 * Shows up to four embedded players in a landscape fullscreen grid, one for each of the view
 * model's invocations, in list order. onCreateView creates a PlayerFragment for each container,
 * keeps at most one player unmuted, and stores the engines' module hubs in the view model's state.
 * Binding and stateSubject both follow that state. A pinch-in over a container zooms that player
 * and unmutes it, and any other pinch clears the zoom. onDestroyView undoes fullscreen,
 * orientation and subscriptions and asks each player to close. onPause and onResume stash and
 * restore the zoomed index.
 */
package com.renrovo.divamobilelib.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.chapters.DivaConfigurationMultivideo
import com.renrovo.divamobilelib.DivaEngine
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.databinding.BackAwareBinding
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.findViewInView
import com.renrovo.divamobilelib.extensions.getHitRect
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.OrientationStack

class MultiVideoFragment : Fragment() {
    /**
     * Assigned in onCreateView, and onResume reads binding.root, so a resume before the view
     * exists would throw.
     */
    lateinit var binding: BackAwareBinding

    val lifecycleHelper = FullscreenController()
    var params: DivaConfigurationMultivideo? = null
    var viewModel: DivaFragmentQuadViewModel? = null
    /**
     * Grows with each subscribeInternal call in onCreateView. It is disposed and emptied only in
     * onDestroyView.
     */
    var subscriptions = listOf<Disposable>()
    val stateSubject = Stream<DivaFragmentQuadViewModel.State>()

    /**
     * Zoomed index kept across a pause, or -1 when no player was zoomed.
     */
    private var savedPosition = -1

    companion object {
        /** Builds a new quad fragment for `divaParams`. */
        @JvmStatic
        fun newInstance(divaParams: DivaConfigurationMultivideo): MultiVideoFragment {
            val fragment = MultiVideoFragment()
            fragment.initialize(divaParams)
            return fragment
        }
    }

    private fun initialize(divaParams: DivaConfigurationMultivideo) {
        // Retaining the instance keeps params across configuration changes. Params are cleared
        // only in onDestroy.
        retainInstance = true
        params = divaParams
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BackAwareBinding.inflate(inflater, container, false)
        val emptyView = View(context)
        val rootView = binding.root
        // With no activity a blank view is returned, and no fullscreen, orientation or player
        // setup happens.
        val activity = activity ?: return emptyView
        lifecycleHelper.activity = activity
        lifecycleHelper.enterFullscreen()

        // Each push here is matched by the pop in onDestroyView.
        OrientationStack.pushOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        rootView.systemUiVisibility = rootView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        val backAwareLayout: BackAwareConstraintLayout by rootView.findViewInView(R.id.back_aware_layout)

        val viewModel: DivaFragmentQuadViewModel? = ViewModelProviders.of(this)[DivaFragmentQuadViewModel::class.java]
        this.viewModel = viewModel
        // By this point fullscreen and orientation are already applied, yet a missing view model
        // or params still returns the blank view.
        if (viewModel == null) return emptyView
        val params = params ?: return emptyView
        viewModel.loadParams(params)

        subscriptions = subscriptions + viewModel.stateChanges.subscribeInternal { state ->
            binding.viewStateListener = state
            stateSubject.emit(state)
        }

        binding.viewState = viewModel

        // Returning true consumes the back press. The first invocation's onExit is posted with a 1
        // ms delay, so it runs after this back handling has returned.
        backAwareLayout.onBackPressedListener = {
            viewModel.state.invocations.firstOrNull()?.divaListener?.let {
                BackgroundDispatcher.mainHandler.postDelayed({ it.onExit() }, 1)
            }
            true
        }

        val playerRootView1: FrameLayout by rootView.findViewInView(R.id.player_container_1)
        val playerRootView2: FrameLayout by rootView.findViewInView(R.id.player_container_2)
        val playerRootView3: FrameLayout by rootView.findViewInView(R.id.player_container_3)
        val playerRootView4: FrameLayout by rootView.findViewInView(R.id.player_container_4)

        val playerRootViews = listOf(
            playerRootView1,
            playerRootView2,
            playerRootView3,
            playerRootView4
        )

        // zip stops at the shorter list, so only the first four invocations get a player. With
        // fewer invocations the remaining containers stay empty.
        val playerFragments = viewModel.state.invocations.zip(playerRootViews).map { (config, view) ->
            val playerFragment = PlayerFragment.createDivaFromConfigWithSize(config, PlayerScreenMode.EMBEDDED_MULTIVIDEO)
            childFragmentManager.beginTransaction().replace(view.id, playerFragment).commit()
            playerFragment
        }

        // Players without an engine are dropped, so an engine's index can differ from its
        // container's index.
        val engines: List<DivaEngine> = playerFragments.mapNotNull { it.divaEngine }

        // At the start only engines[0] is unmuted.
        engines.forEach { e ->
            e.modules.mediaPlayerService.setMutedForce(e != engines[0])

            subscriptions = subscriptions + e.modules.mediaPlayerService.muteForceChange.subscribeInternal {
                // When engine e becomes unmuted, every other engine is muted. For example, if
                // engine 2 is unmuted, engines 0, 1 and 3 are muted and selectedIndex becomes 2.
                if (!it) {
                    engines.forEach {
                        it.modules.mediaPlayerService.setMutedForce(e != it)
                    }
                }
                // Becomes -1 when every engine is muted.
                val newState = viewModel.state.copy(
                    selectedIndex = engines.indexOfFirst { !it.modules.mediaPlayerService.mutedForce }
                )
                viewModel.state = newState
            }
        }

        val newState = viewModel.state.copy(
            modulesProviders = engines.map { it.modules }
        )
        viewModel.state = newState

        subscriptions = subscriptions + backAwareLayout.pinchDetectorListener.events.subscribeInternal { e ->
            when (e.direction) {
                ScaleListener.ScaleDirection.IN -> {
                    // indexOfFirst gives -1 when the pinch centre lies outside all four
                    // containers.
                    val hitBoxes = playerRootViews.map { it.getHitRect().contains(e.focusPoint.x.toInt(), e.focusPoint.y.toInt()) }
                    val indexOfPlayer = hitBoxes.indexOfFirst { it }

                    // Zooming is not allowed on a player that is showing an ad
                    if (viewModel.state.modulesProviders.getOrNull(indexOfPlayer)?.advService?.isAdPhase == true) return@subscribeInternal

                    // An index of -1 also clears the zoom, and getOrNull(-1) yields null, so
                    // nothing is unmuted. Unmuting the zoomed player fires its mute subscription,
                    // which mutes the other players and updates selectedIndex.
                    viewModel.state = viewModel.state.copy(zoomedIndex = indexOfPlayer)
                    viewModel.state.modulesProviders.getOrNull(indexOfPlayer)?.mediaPlayerService?.apply {
                        setMutedForce(false)
                    }
                }
                else -> {
                    viewModel.state = viewModel.state.copy(zoomedIndex = -1)
                }
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        lifecycleHelper.exitFullscreen()

        subscriptions.forEach { it.dispose() }
        subscriptions = listOf()
        activity?.let { OrientationStack.popOrientation(it) }

        // Each player is asked to close before the providers list is emptied, because the list is
        // the only place the hubs are kept.
        viewModel?.state?.modulesProviders?.forEach { it.uiService.divaCloseRequest() }

        viewModel?.let { vm ->
            val newState = vm.state.copy(
                modulesProviders = listOf()
            )
            vm.state = newState
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        params = null
    }

    override fun onPause() {
        super.onPause()
        // The zoom is cleared while the fragment is paused, and the index is kept for onResume.
        savedPosition = viewModel?.state?.zoomedIndex ?: -1
        if (savedPosition > -1) {
            viewModel?.let { vm ->
                savedPosition = vm.state.zoomedIndex
                vm.state = vm.state.copy(zoomedIndex = -1)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Posted to the main handler, so the zoom is restored after onResume has returned.
        if (savedPosition > -1) BackgroundDispatcher.mainHandler.post {
            viewModel?.let { vm ->
                vm.state = vm.state.copy(zoomedIndex = savedPosition)
            }
        }

        // The same immersive flags as in onCreateView are applied again on every resume.
        binding.root.systemUiVisibility = binding.root.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
