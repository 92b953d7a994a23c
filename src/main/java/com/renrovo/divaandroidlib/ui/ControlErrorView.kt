/*
 * Shows the error service's current error as a message with an optional button, and hides itself
 * when the error is cleared or playback resumes. bindEngine observes error changes and player
 * state changes. initLayout has to run before any error arrives, because the text view and button
 * are lateinit. Dismissing hides the view, runs the current error's action and then clears the
 * error, and release unsubscribes both listeners.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.observe
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.StateChange

class ControlErrorView : BaseDivaView {
    private var errorService: ErrorService? = null
    private var playerStateProvider: PlayerProvider? = null
    lateinit var errorMessageTextView: TextView
    lateinit var errorButtonButton: Button

    override fun release() {
        errorService?.errorChanged?.unsubscribe(this)
        errorService = null
        // Needs initLayout to have run, since the button is lateinit.
        errorButtonButton.setOnClickListener(null)
        playerStateProvider?.playerStateChanged?.unsubscribe(this)
        playerStateProvider = null
        super.release()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) : super(context, attrs, style)

    override fun initLayout(context: Context) {
        inflate(getContext(), R.layout.control_error, this)
        errorMessageTextView = findViewById(R.id.message)
        errorButtonButton = findViewById(R.id.button)
        // The button dismisses the error, which also runs the error's own action.
        errorButtonButton.setOnClickListener(OnClickListener { dismissError() })
    }

    public override fun bindEngine(divaEngine: DivaEngine) {
        errorService = divaEngine.errorService
        errorService?.errorChanged?.let { it.observe(this) { info: ErrorService.ErrorInfo? -> showError(info) } }
        playerStateProvider = divaEngine.playerProvider
        playerStateProvider?.playerStateChanged?.let { it.observe(this) { args -> handlePlayerState(args) } }
    }

    private fun handlePlayerState(args: StateChange.StateTransition<PlaybackState, PlaybackState?>) {
        // Only PLAYING and BUFFERING dismiss; any other state leaves the error shown.
        when (args.newState) {
            PlaybackState.PLAYING, PlaybackState.BUFFERING -> dismissError()
        }
    }

    private fun showError(info: ErrorService.ErrorInfo?) {
        // A null error means it was cleared, so the view hides.
        if (info == null) {
            this.visibility = View.GONE
            return
        }
        errorMessageTextView.text = info.message
        // Without button text the button becomes INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        if (!DeviceUtils.StringUtils.isEmpty(info.buttonText)) {
            errorButtonButton.text = info.buttonText
            errorButtonButton.visibility = View.VISIBLE
        } else {
            errorButtonButton.text = ""
            errorButtonButton.visibility = View.INVISIBLE
        }
        this.visibility = View.VISIBLE
    }

    fun dismissError() {
        this.visibility = View.GONE
        // The action runs before clearError, while the current error is still set and can be read.
        errorService?.currentError?.action?.invoke()
        errorService?.clearError()
    }
}
