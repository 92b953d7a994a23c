/*
 * Binds this player view to a DivaEngine once super.bindEngine has set engine, wiring the title, a
 * ControlsPresenter and the play button to engine streams. Every subscription and listener cleanup
 * goes into disposables, so disposing them detaches the view. Taps on the view or player go to the
 * presenter, whose controlsVisible state drives both the controls layer and play/pause. The play
 * button icon follows playingChanges.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.utils.MiscUtils

class DivaMultivideoInnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : BackAwareConstraintLayout(context, attrs, defStyle) {

    override fun bindEngine(divaEngine: DivaEngine) {
        super.bindEngine(divaEngine)

        // Nothing is wired if super.bindEngine left engine null.
        engine?.let { engine ->
            refreshTitle()

            disposables += engine.videoDataService().timeChanges().subscribe(onNext = {  refreshTitle() })
            disposables += engine.pushService().eventChanges().subscribe(onNext = { refreshTitle() })

            // Adding the presenter to disposables before attach means it is disposed along with
            // this view's subscriptions.
            val presenter = ControlsPresenter()
            disposables += presenter
            presenter.attach(engine)

            setOnClickListener {
                presenter.onTapped()
            }
            findViewById<CustomExoplayerView>(R.id.diva_player_view).setOnTapListener {
                presenter.onTapped()
            }
            findViewById<ConstraintLayout>(R.id.diva_controls_layer).setOnClickListener {
                presenter.onControlsClick()
            }

            // Applies the current state now, and the subscription below applies later changes.
            findViewById<ConstraintLayout>(R.id.diva_controls_layer).setVisible(presenter.controlsVisible)
            // Playback follows the visibility of the controls layer
            disposables += presenter.controlsVisibleChanges.subscribe(onNext = {
                if (it) engine.transport().play() else engine.transport().pause()
            })

            // Reads presenter.controlsVisible rather than the emitted value.
            disposables += presenter.controlsVisibleChanges.subscribe(onNext = {
                findViewById<ConstraintLayout>(R.id.diva_controls_layer)
                        .setVisible(presenter.controlsVisible)
            })

            // Clears the three tap listeners on dispose so they stop forwarding to the disposed
            // presenter.
            disposables += object : Disposable {
                override fun dispose() {
                    setOnClickListener(null)
                    findViewById<CustomExoplayerView>(R.id.diva_player_view).setOnTapListener(null)
                    findViewById<ConstraintLayout>(R.id.diva_controls_layer).setOnClickListener(null)
                }
            }

            // fireNow = true sets the icon for the current state right away.
            disposables += engine.playbackController().playingChanges.subscribe(fireNow = true, onNext = { isPlaying ->
                if (isPlaying) {
                    findViewById<ImageButton>(R.id.diva_play_button).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_button_playing))
                } else {
                    findViewById<ImageButton>(R.id.diva_play_button).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_button_paused))
                }
            })
            findViewById<ImageButton>(R.id.diva_play_button).setOnClickListener {
                // Only flips the controller's state, and the new icon arrives through
                // playingChanges.
                engine.playbackController().setPlaying(!engine.playbackController().isPlaying())
            }
            disposables += object : Disposable {
                override fun dispose() {
                    findViewById<ImageButton>(R.id.diva_play_button).setOnClickListener(null)
                }
            }
        }
    }

    /**
     * With no engine bound, nulls are passed to MiscUtils.buildTitle as they are.
     */
    fun refreshTitle() = findViewById<FontTextView>(R.id.diva_video_title_score).setText(
            MiscUtils.buildTitle(
                    engine?.settingsService()?.theme(),
                    engine?.videoDataService()?.currentTime(),
                    engine?.pushService()?.currentEvent()))
}
