/*
 * Shows one video inside a multi-video player. It keeps a title-and-score line current, shows or
 * hides a controls overlay when tapped, reports the overlay opening and closing to analytics, and
 * flips a forced mute from an audio button. All wiring happens in onModulesProvided, once the
 * service hub is available. Every subscription and listener is passed to addDisposable, so
 * teardown runs through one disposal path.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.extensions.findViewInContainer
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.analytics.bridge.ViewClickInstrumentation

class DivaMultivideoInnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    private val divaPlayerView: CustomExoplayerView by findViewInContainer(ResourceIds.Ids.divaPlayerView)

    private val divaControlsLayer: ConstraintLayout by findViewInContainer(ResourceIds.Ids.divaControlsLayer)

    private val divaAudio: ImageButton by findViewInContainer(ResourceIds.Ids.divaAudio)

    private val divaVideoTitleScore: FontTextView by findViewInContainer(ResourceIds.Ids.divaVideoTitleScore)


    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        // Run once up front so the text is correct before either change event fires.
        updateScoreText()

        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal {
            updateScoreText()
        })
        addDisposable(modulesProvider.pushService.scoreChange.subscribeInternal {
            updateScoreText()
        })

        // The controller holds the overlay's shown state. It is registered for disposal before
        // attach, so it is torn down along with this view.
        val controlLayerVisibility = UiVisibilityController()
        addDisposable(controlLayerVisibility)
        controlLayerVisibility.attach(modulesProvider)

        // Taps on this view or on the player show the overlay. A tap on the overlay itself calls
        // reset instead.
        setOnClickListener {
            ViewClickInstrumentation.trackClick(it)

            controlLayerVisibility.show()
        }
        divaPlayerView.onTapListener = {
            controlLayerVisibility.show()
        }
        divaControlsLayer.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)

            controlLayerVisibility.reset()
        }
        // Applies the controller's current state straight away, because the subscription below
        // only reacts to later changes.
        LayoutUtils.setVisibleAnimated(divaControlsLayer, controlLayerVisibility.visible)
        // Report control bar open/close to analytics
        addDisposable(controlLayerVisibility.visibilityChanged.subscribeInternal { isOpen ->
            if (isOpen) modulesProvider.analyticsDispatcher.trackControlbarOpen(modulesProvider.uiService.playerSize == PlayerScreenMode.MODALVIDEO, modulesProvider.uiService.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO, modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE)
            else modulesProvider.analyticsDispatcher.trackControlbarClose(modulesProvider.uiService.playerSize == PlayerScreenMode.MODALVIDEO, modulesProvider.uiService.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO, modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE)
        })
        addDisposable(controlLayerVisibility.visibilityChanged.subscribeInternal {
            LayoutUtils.setVisibleAnimated(divaControlsLayer, controlLayerVisibility.visible)
        })
        // Clears the three tap and click handlers set above, so they stop reaching the controller
        // after disposal.
        addDisposable(object : Disposable {
            override fun dispose() {
                setOnClickListener(null)
                divaPlayerView.onTapListener = null
                divaControlsLayer.setOnClickListener(null)
            }
        })

        // The icon follows the forced-mute flag: the muted drawable when it is true, the unmuted
        // one when it is false.
        addDisposable(modulesProvider.mediaPlayerService.muteForceChange.subscribeInternal(true) {
            if (it) {
                divaAudio.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.Drawables.divaAudioMuted))
            } else {
                divaAudio.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.Drawables.divaAudioUnmuted))
            }
        })
        divaAudio.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)

            // Toggles from the service's current value, so false becomes true. The icon then
            // updates through the muteForceChange subscription above, not here.
            modulesProvider.mediaPlayerService.setMutedForce(!modulesProvider.mediaPlayerService.mutedForce)
        }
        addDisposable(object : Disposable {
            override fun dispose() {
                divaAudio.setOnClickListener(null)
            }
        })
    }

    /**
     * Reads the hub through its nullable property, so calling this before wiring passes nulls to
     * DeviceInfo.resolveTitle instead of failing.
     */
    fun updateScoreText() {
        val setting = modulesProvider?.configuration?.setting
        val videoMetadataService = modulesProvider?.videoMetadataService
        val pushService = modulesProvider?.pushService

        divaVideoTitleScore.text = DeviceInfo.resolveTitle(setting, videoMetadataService?.videoMetadata, pushService?.scoreItem)
    }
}
