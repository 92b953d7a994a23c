/*
 * Shows the ad overlay in the player: it inflates a layout with a close button and an ad
 * container, then, once the service hub arrives, puts the ad service's container view in place of
 * its own and hands the result back to that service. The view and container visibility follow the
 * ad phase, playing and loading events. The close button's visibility and icon follow the player
 * size and the tablet overlay state. A close click records modal-video analytics and then acts as
 * a back press, and disposeAll drops the view references and subscriptions.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.bridge.ViewClickInstrumentation
import com.renrovo.divacorelib.utils.AndroidUtils.ActivityUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class AdvView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseModuleView(context, attrs, defStyleAttr) {

    private var closeButton: ImageView? = null
    var container: FrameLayout? = null

    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.adv_layout, this)

        closeButton = findViewById(R.id.adv_close_button)
        container = findViewById(R.id.adv_container)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {

        // Put the ad SDK's own container view in place of the inflated one
        modulesProvider.advService.advIMAService.containerView?.let {
            // The index is read before removal so the replacement takes the same child position.
            // If container is not a child, indexOfChild gives -1 and addView appends at the end.
            val index = indexOfChild(container)
            removeView(container)
            (it.parent as? ConstraintLayout)?.removeView(it)
            addView(it, index, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
            container = it
        }

        // On the first call, when the service has no view yet, this registers the inflated
        // container; otherwise it writes back the view just adopted.
        modulesProvider.advService.advIMAService.containerView = container

        closeButton?.setOnClickListener { closeClicked(modulesProvider, it) }

        updateCloseButton()

        // updateCloseIcon runs after updateCloseButton, so on a size change its resized icon
        // replaces the one updateCloseButton just set.
        this.addDisposable(modulesProvider.uiService.playerSizeChange.subscribe(this) {
            updateCloseButton()
            updateCloseIcon()
        })
        // This subscription is not added to the disposables; the unsubscribe in disposeAll removes
        // it.
        modulesProvider.uiService.tabletOverlayActiveChange.subscribe(this) {
            updateCloseButton()
        }

        // All three events recompute the same state, which reads only isAdPhase and adIsPlaying.
        this.addDisposable(modulesProvider.advService.isAdPhaseChange.subscribe(this) { updateAdVisibility() })
		this.addDisposable(modulesProvider.advService.adIsPlayingChange.subscribe(this) { updateAdVisibility() })
		this.addDisposable(modulesProvider.advService.isAdLoadingChange.subscribe(this) { updateAdVisibility() })
		
		updateAdVisibility()
	}

    /**
     * If the ad phase is on but the ad is not playing, this view is shown and its container is
     * gone; outside the ad phase, both are gone.
     */
    fun updateAdVisibility(){
		modulesProvider?.let { modulesProvider ->

			visibility = if (modulesProvider.advService.isAdPhase) View.VISIBLE else View.GONE
			container?.visibility = if (modulesProvider.advService.isAdPhase && modulesProvider.advService.adIsPlaying) View.VISIBLE else View.GONE

		}
	}

    private fun updateCloseButton() {
		modulesProvider?.let {
			it.uiService.run {
				// The button shows only in fullscreen with no tablet overlay and never on a
				// television.
				val canShow = playerSize.isFullscreen && !tabletOverlayActive && !ActivityUtils.isTelevision(context)
				closeButton?.visibility = if (canShow) View.VISIBLE else View.GONE
                if(it.uiService.playerSize == PlayerScreenMode.EMBEDDED_FULLSCREEN) {
                    closeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_adv_close_embedded_fullscreen))
                }else {
                    closeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_adv_close))
                }
            }
        }
    }

    private fun updateCloseIcon() {
        modulesProvider?.let {
            it.uiService.run {
                when (it.uiService.playerSize){
                    PlayerScreenMode.EMBEDDED_FULLSCREEN -> {
                        closeButton?.setImageDrawable(null)
                        closeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_adv_close_resized_embedded_fullscreen))
                    }
                    else -> {
                        closeButton?.setImageDrawable(null)
                        closeButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_adv_close_resized))
                    }
                }

            }
        }
    }

    private fun closeClicked(modulesProvider: PlayerServiceHub, view: View) {
        ViewClickInstrumentation.trackClick(view)
        // Only modal video sends this analytics event; every mode then goes back.
        if (modulesProvider.uiService.playerSize == PlayerScreenMode.MODALVIDEO) {
            modulesProvider.analyticsDispatcher.trackModalVideoCloseClick()
        }
        modulesProvider.activityService.triggerBackPressed()
    }

    override fun disposeAll() {
        // The whole cleanup, including super.disposeAll, runs only when a modules provider is set.
        modulesProvider?.let { modulesProvider ->
            container = null

            closeButton?.setImageDrawable(null)
            closeButton?.setOnClickListener(null)
            closeButton = null

            modulesProvider.uiService.playerSizeChange.unsubscribe(this)
            modulesProvider.uiService.tabletOverlayActiveChange.unsubscribe(this)

            super.disposeAll()
        }
    }
}
