/*
 * Shows errors published by ErrorService as an overlay with an optional confirm button, and hides
 * them when the user confirms or playback moves to playing or buffering. onContextReady inflates
 * the layout and wires the button, and onModulesProvided subscribes to error events and player
 * state changes. The lateinit views must be set by onContextReady before an error arrives or
 * disposeAll runs. Dismissing runs the current error's callback and then clears the service.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import app.analytics.bridge.ViewClickInstrumentation
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.utils.AndroidUtils.StringUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.ErrorService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class ControlErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseModuleView(context, attrs, defStyleAttr) {

    private var errorService: ErrorService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    lateinit var errorMessageTextView: TextView
    lateinit var errorButtonButton: Button

    override fun disposeAll() {
        errorService = null
        errorButtonButton.setOnClickListener(null)
        mediaPlayerService = null
        super.disposeAll()
    }

    override fun onContextReady(context: Context) {
        inflate(this.context, R.layout.module_error, this)
        errorMessageTextView = findViewById(R.id.message)
        errorButtonButton = findViewById(R.id.button)
        errorButtonButton.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            dismissError()
        }
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        errorService = modulesProvider.errorService
        addDisposable(errorService?.onError?.subscribeInternal { showError(it) })
        mediaPlayerService = modulesProvider.mediaPlayerService
        addDisposable(mediaPlayerService?.stateChanged?.subscribeInternal { onStateChange(it) })
    }

    /**
     * The callback runs before clear, so it still sees the current error; with no error there is
     * nothing to invoke.
     */
    fun dismissError() {
        visibility = GONE
        errorService?.error?.callback?.invoke()
        errorService?.clear()
    }

    /**
     * change.second is the new state; reaching PLAYING or BUFFERING dismisses the error, which
     * also runs its callback and clears the service.
     */
    private fun onStateChange(change: Pair<State, State>) {
        val newState = change.second;
        if (newState == State.PLAYING || newState == State.BUFFERING) {
            dismissError()
        }
    }

    /**
     * A null error only hides the view and leaves the service alone. An empty ok text hides the
     * button with INVISIBLE, so the layout keeps its space.
     */
    private fun showError(e: ErrorService.Error?) {
        if (e == null) {
            visibility = GONE
            return
        }
        errorMessageTextView.text = e.message
        if (!StringUtils.isNullOrEmpty(e.ok)) {
            errorButtonButton.text = e.ok
            errorButtonButton.visibility = VISIBLE
        } else {
            errorButtonButton.text = ""
            errorButtonButton.visibility = INVISIBLE
        }
        visibility = VISIBLE
    }
}
