/*
 * A settings panel overlay driven by a PlayerServiceHub. onModulesProvided fills the texts and
 * keeps the footer title in step with metadata and score events. It also mirrors the UI service's
 * settings-visibility and HDR state. Visibility flows through uiService.settingsVisible: its
 * change event calls setPanelVisible, which updates the fragment, fires open and close analytics,
 * and shows or hides the panel. The HDR switch writes uiService.hdrEnabled, and setHdrSwitch
 * writes the state back into the switch. disposeAll removes owner-keyed listeners and drops the
 * provider, so later null-safe calls do nothing.
 */
package com.renrovo.divamobilelib.ui

import app.analytics.bridge.ViewClickInstrumentation
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.clean.getMessageOrPlaceholder
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.databinding.SettingsPanelBinding
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class SettingsOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseModuleView(context, attrs, defStyle) {

    private val binding = SettingsPanelBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set by the switch listener and cleared by the next setHdrSwitch call. It marks the pending
     * HDR update as user-initiated, so that update is tracked exactly once.
     */
    var manualHdrChange = false

    private val hdrCheckedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        manualHdrChange = true
        modulesProvider?.uiService?.hdrEnabled = isChecked
    }

    /**
     * The listener is detached around setChecked so that programmatic updates do not re-enter
     * hdrCheckedListener and write hdrEnabled again. Example: the user turns HDR on, so the flag
     * becomes true and hdrEnabled becomes true. The next setHdrSwitch(true) tracks an enable once
     * and clears the flag. A change that comes from elsewhere leaves the flag false and tracks
     * nothing.
     */
    fun setHdrSwitch(switch: SwitchCompat?, isChecked: Boolean) {
        switch?.apply {
            setOnCheckedChangeListener(null)
            setChecked(isChecked)
            setOnCheckedChangeListener(hdrCheckedListener)
        }
        if (manualHdrChange) {
            manualHdrChange = false
            if (isChecked) {
                modulesProvider?.analyticsDispatcher?.trackSettingsHDREnable()
            } else {
                modulesProvider?.analyticsDispatcher?.trackSettingsHDRDisable()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consumes all touch events so they don't reach the views underneath
        return true
    }

    /**
     * Owner-keyed subscriptions are removed before modulesProvider is cleared. After that, every
     * modulesProvider?. call in this view is a no-op.
     */
    override fun disposeAll() {
        modulesProvider?.pushService?.scoreChange?.unsubscribeOwner(owner = this)
        modulesProvider?.videoMetadataService?.videoMetadataChange?.unsubscribeOwner(owner = this)
        modulesProvider?.activityService?.onResume?.unsubscribeOwner(owner = this)
        modulesProvider?.activityService?.onOrientationChanged?.unsubscribeOwner(owner = this)
        modulesProvider = null
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        this.modulesProvider = modulesProvider
        binding.actionsLayout.setBackgroundResource(ResourceIds.Drawables.settingsActionsBackground)
        binding.actionsLayout.isClickable = true

        bindTexts()
        modulesProvider.videoMetadataService.videoMetadataChange.observeOnUi(this) {
            // The event carries a pair, and the title is rebuilt only when its two values differ.
            if (it.first != it.second) {
                setLabelText(
                    DeviceInfo.resolveTitle(
                        modulesProvider.configuration.setting,
                        modulesProvider.videoMetadataService.videoMetadata,
                        modulesProvider.pushService.scoreItem
                    )
                )
            }
        }
        // Sets the label from the current values right away. The observers on either side keep it
        // current afterwards.
        setLabelText(
            DeviceInfo.resolveTitle(
                modulesProvider.configuration.setting,
                modulesProvider.videoMetadataService.videoMetadata,
                modulesProvider.pushService.scoreItem
            )
        )

        modulesProvider.pushService.scoreChange.observeOnUi(this) {
            setLabelText(
                DeviceInfo.resolveTitle(
                    modulesProvider.configuration.setting,
                    modulesProvider.videoMetadataService.videoMetadata,
                    it
                )
            )
        }
        binding.actionsLayout.setOnClickListener { view -> onCloseClicked(view) }

        // Applies the stored settings state without animation.
        setPanelVisible(modulesProvider.uiService.settingsVisible, false, false)

        addDisposables(modulesProvider.uiService.settingsVisibilityChange.subscribeInternal {
            setPanelVisible(it, true, false)
        })
        addDisposables(modulesProvider.uiService.playerSizeChange.subscribe(this) {
            // Any mode other than FULLSCREEN hides the panel at once, with no animation.
            if (it != PlayerScreenMode.FULLSCREEN) {
                setPanelVisible(false, false, false)
            }
        })
        addDisposables(modulesProvider.activityService.onOrientationChanged.subscribe(this) {
            // Re-applies the stored state with orientationChanged set, so no open or close
            // analytics are sent.
            setPanelVisible(modulesProvider.uiService.settingsVisible, false, true)
        })
        addDisposables(modulesProvider.endOfPlayModule.visibilityChange.subscribe(this) {
            if (it) {
                // Closes the settings by clearing the shared flag instead of calling
                // setPanelVisible directly.
                modulesProvider.uiService.settingsVisible = false
            }
        })

        addDisposables(modulesProvider.activityService.onBackPressed.subscribe(this) {
            modulesProvider.uiService.settingsVisible = false
        })
        bindHdrSettings()
    }

    private fun bindHdrSettings() {
        updateHdrVisibility()

        addDisposables(modulesProvider?.uiService?.hdrSettingsVisibleChange?.subscribeInternal { updateHdrVisibility() })

        setHdrSwitch(
            binding.toggleSwitch,
            modulesProvider?.uiService?.hdrEnabled == true
        )

        addDisposables(modulesProvider?.uiService?.hdrEnabledChange?.subscribeInternal {
            setHdrSwitch(binding.toggleSwitch, it)
        })
    }

    /**
     * An empty title makes the footer INVISIBLE, so it keeps its layout space. Visibility and text
     * are written only when they actually change.
     */
    private fun setLabelText(title: String) {
        if (title.isEmpty()) {
            if (binding.footerText.visibility != INVISIBLE)
                binding.footerText.visibility = INVISIBLE
        } else {
            if (binding.footerText.visibility != VISIBLE)
                binding.footerText.visibility = VISIBLE
        }
        if (binding.footerText.text != title)
            binding.footerText.text = title
    }

    private fun bindTexts() {
        val dictionary = modulesProvider?.configuration?.dictionary
        binding.panelSubtitle.text =
            dictionary?.getMessageOrPlaceholder("diva_settings")
        binding.toggleLabel.text =
            dictionary?.getMessageOrPlaceholder("diva_settings_hdr_enable")
        binding.panelTitle.text =
            dictionary?.getMessageOrPlaceholder("diva_settings_close")
    }

    private fun onCloseClicked(view: View) {
        ViewClickInstrumentation.trackClick(view)
        modulesProvider?.uiService?.settingsVisible = false
    }


    public override fun performClick(): Boolean {
        return true
    }

    /**
     * GONE removes the HDR row from the layout when the UI service flag is false or no provider is
     * set.
     */
    fun updateHdrVisibility() {
        val active = modulesProvider?.uiService?.hdrSettingsVisible == true
        binding.optionsLayout.visibility = if (active) View.VISIBLE else View.GONE
    }

    /**
     * Analytics fire only on real transitions. An open is tracked only when the panel is currently
     * GONE, and a close only when it is VISIBLE. Neither is tracked on an orientation re-apply. A
     * non-animated call snaps alpha to PANEL_ALPHA.
     */
    fun setPanelVisible(
        show: Boolean, animate: Boolean, orientationChanged: Boolean
    ) {
        modulesProvider?.fragment?.showSettings(show)
        if (!orientationChanged) {
            if (show) {
                if (visibility == GONE) {
                    modulesProvider?.analyticsDispatcher?.trackSettingsOpen()
                }
            } else if (visibility == VISIBLE) {
                modulesProvider?.analyticsDispatcher?.trackSettingsClose()
            }
        }
        if (!animate) {
            alpha = PANEL_ALPHA
            visibility = if (show) VISIBLE else GONE
            return
        }
        val self = this
        alpha = if (show) 0F else PANEL_ALPHA
        if (show) {
            visibility = VISIBLE
        }
        // Example: on a screen 1920 px tall, showing starts the panel 640 px lower and slides it
        // into place over 200 ms while fading from 0 to 0.88. Hiding reverses this. The offset is
        // 200 px when display metrics are unavailable.
        val customHeight = context?.resources?.displayMetrics?.heightPixels?.let { it / 3 } ?: 200
        if (show) {
            translationY = customHeight.toFloat()
        }
        animate().translationY(if (show) 0F else customHeight.toFloat())
            .alpha(if (show) PANEL_ALPHA else 0F).setDuration(ANIMATION_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                // Runs only for a hide. It sets GONE and restores alpha, so a later non-animated
                // show appears at 0.88 instead of 0.
                override fun onAnimationEnd(animation: Animator) {
                    if (!show) {
                        self.visibility = GONE
                        self.alpha = PANEL_ALPHA
                    }
                }
            })
    }

    companion object {
        private const val ANIMATION_DURATION: Long = 200
        private const val PANEL_ALPHA = 0.88F
    }

    /**
     * show and hide change visibility directly, bypassing the fragment, analytics and animation
     * used by setPanelVisible.
     */
    fun hide() {
        if (this.visibility == VISIBLE) this.visibility = GONE
    }

    fun show() {
        if (this.visibility != VISIBLE) this.visibility = VISIBLE
    }

}
