/*
 * A debug panel view that shows the player's state and turns button, seek bar and radio button
 * input into PlayerCommand objects sent through the provider's player API service. onContextReady
 * inflates the layout and fills the nullable view fields, and onAttachedToWindow then wires every
 * listener and registers the view as a PlayerListener, so that order is required: listeners bound
 * before inflation find null fields and attach to nothing. onDetachedFromWindow unregisters the
 * listener again. Most commands and all view updates from player callbacks are posted through the
 * activity's runOnUiThread, so when the activity is missing nothing is sent or shown.
 */
package com.renrovo.divamobilelib.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.analytics.bridge.ViewClickInstrumentation
import app.player.PlaybackTime
import app.player.SeekTarget
import app.player.PlayerCommand
import app.player.PlayerListener
import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.R
import java.text.SimpleDateFormat
import java.util.Date

class PlayerControlsView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseModuleView(context, attributeSet, defStyleAttr), PlayerListener {

    /**
     * Every view field stays null until onContextReady binds it, and each use goes through a safe
     * call, so earlier calls do nothing.
     */
    private var videoIdText: TextView? = null
    private var stateText: TextView? = null
    private var positionText: TextView? = null
    private var positionDateText: TextView? = null
    private var playbackRateValueText: TextView? = null
    private var playbackRateText: TextView? = null
    private var volumeLevelText: TextView? = null
    private var bufferText: TextView? = null
    private var playbackRateSeekBar: SeekBar? = null
    private var volumeSeekBar: SeekBar? = null
    private var rewindButton: Button? = null
    private var pauseButton: Button? = null
    private var playButton: Button? = null
    private var forwardButton: Button? = null
    private var absoluteSeekButton: Button? = null
    private var seekInputButton: Button? = null
    private var muteButton: Button? = null
    private var seekInput: EditText? = null
    private var modeRadioGroup: RadioGroup? = null
    private var primaryControls: LinearLayout? = null
    private var secondaryControls: LinearLayout? = null


    /**
     * Chains a date dialog into a time dialog, both seeded with the given date's local fields, and
     * passes the combined pick to seekToAbsolute.
     */
    private fun showDatePicker(date: Date) {

        // Date.year counts from 1900 and Date.month is zero-based, which matches what
        // DatePickerDialog expects for its month.
        val year = date.year + 1900
        val month = date.month
        val day = date.date
        val hour = date.hours
        val minutes = date.minutes

        // timezoneOffset is in minutes, and integer % and / truncate toward zero, so an offset of
        // -90 splits into -30 minutes and -1 hour.
        val minutesDifRef = date.timezoneOffset % 60
        val hourDifRef = date.timezoneOffset / 60

        DatePickerDialog(context, { _, yearPicker, monthPicker, dayPicker ->
                TimePickerDialog(context, { _, hourPicker, minutePicker ->

                    // Shift the picked time by the difference between the original and the picked timezone offset
                    val absoluteDate = Date(yearPicker - 1900, monthPicker, dayPicker, hourPicker, minutePicker)
                    // The picked date gets the original date's offset minus its own offset. For an
                    // original offset of -60 and a picked offset of -120, minutes change by 0 and
                    // hours by -1 - (-2) = +1.
                    absoluteDate.minutes += minutesDifRef - absoluteDate.timezoneOffset %60
                    absoluteDate.hours += hourDifRef - absoluteDate.timezoneOffset / 60

                    seekToAbsolute(absoluteDate)

                }, hour, minutes, true).show()
        }, year, month, day).show()
    }

    /**
     * Sends the seek from the activity's UI thread. Without an activity or player API service the
     * request is dropped.
     */
    private fun seekToAbsolute(absoluteDate: Date) {
        modulesProvider?.activityService?.activity?.runOnUiThread {
            modulesProvider?.playerApiService?.sendPlayerCommand(PlayerCommand.SeekAbsolute(absoluteDate))
        }
    }

    private fun setupListeners() {

        // Registers on every attach, matched by the unregister in onDetachedFromWindow.
        modulesProvider?.playerApiService?.registerListener(this)

        muteButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            modulesProvider?.playerApiService?.let {

                // Toggles the mute state: a volume of exactly 0 sends Mute(false). Any other
                // volume, or no current player (null is not 0.0f), sends Mute(true).
                val shouldMute = modulesProvider?.mediaPlayerService?.currentPlayer?.volume != 0.0f
                it.sendPlayerCommand(PlayerCommand.Mute(shouldMute))

            }
            // Refreshes the volume seek bar, label and mute label from the player's volume as it
            // reads right after the command is sent.
            updateVolumeControls()
        }

        absoluteSeekButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            modulesProvider?.mediaPlayerService?.let{
                // Without an absolute time the button does nothing and no picker opens.
                val dateOpt = it.currentTimeAbsolute()

                if(dateOpt != null)
                    showDatePicker(dateOpt)
            }
        }

        seekInputButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            try {
                // Text that is not a whole number throws inside toLong and ends in the toast.
                // Negative numbers pass parsing but are skipped without a message.
                val toVal = seekInput?.text?.toString()?.toLong()
                if (toVal != null && toVal >= 0)
                    modulesProvider?.playerApiService?.sendPlayerCommand(PlayerCommand.Seek(toVal))
            } catch (e: Exception) {
                Toast.makeText(context, "Not a valid input", Toast.LENGTH_SHORT).show()
            }
        }

        playbackRateSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // fromUser is ignored, so changes made in code also send a command. Progress 150 sends
            // a rate of 1.5.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                modulesProvider?.activityService?.activity?.runOnUiThread {
                    modulesProvider?.playerApiService?.sendPlayerCommand(PlayerCommand.PlaybackRate(progress.toFloat() / 100f))
                }
            }

        })

        volumeSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Progress 50 shows "0.5" and sends a volume of 0.5. Because updateVolumeControls sets
            // this bar's progress, a refresh also resends the current volume.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                modulesProvider?.activityService?.activity?.runOnUiThread {
                    volumeLevelText?.text = (progress.toFloat() / 100f).toString()
                    modulesProvider?.playerApiService?.sendPlayerCommand(PlayerCommand.Volume(progress.toFloat() / 100f))
                }
            }

        })

        playButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            modulesProvider?.activityService?.activity?.runOnUiThread {
                modulesProvider?.playerApiService?.sendPlayerCommand(PlayerCommand.Play())
            }
        }

        pauseButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            modulesProvider?.activityService?.activity?.runOnUiThread {
                modulesProvider?.playerApiService?.sendPlayerCommand(PlayerCommand.Pause())
            }
        }

        // Seeks 30 * 1000 units back from the current time, with no clamping. A missing current
        // time counts as 0, so the target becomes -30000.
        rewindButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            modulesProvider?.activityService?.activity?.runOnUiThread {
                modulesProvider?.playerApiService?.let {
                    it.sendPlayerCommand(
                            PlayerCommand.Seek((modulesProvider?.mediaPlayerService?.currentTime ?: 0L) - 30 * 1000))
                }
            }
        }

        // Mirror of rewind: the target is current time + 30000, or 30000 when no current time
        // exists.
        forwardButton?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            modulesProvider?.activityService?.activity?.runOnUiThread {
                modulesProvider?.playerApiService?.let {
                    it.sendPlayerCommand(
                            PlayerCommand.Seek((modulesProvider?.mediaPlayerService?.currentTime ?: 0L) + 30 * 1000))
                }
            }

        }

        // Shows one control panel and hides the other. Any other checked id changes nothing.
        modeRadioGroup?.setOnCheckedChangeListener { _, id ->

            if (id == R.id.debug_mode_primary) {
                modulesProvider?.activityService?.activity?.runOnUiThread {
                    primaryControls?.visibility = View.VISIBLE
                    secondaryControls?.visibility = View.GONE
                }
            } else if (id == R.id.debug_mode_secondary) {
                modulesProvider?.activityService?.activity?.runOnUiThread {
                    secondaryControls?.visibility = View.VISIBLE
                    primaryControls?.visibility = View.GONE
                    // Pre-fills the seek field with the current time so a manual seek starts from
                    // where playback is.
                    seekInput?.setText(modulesProvider?.mediaPlayerService?.currentTime?.toString())
                }
            }
        }
    }

    /**
     * Syncs the volume views to the current player. Volume 0.75 sets progress 75 and label "0.75",
     * and the mute label depends only on whether the volume is exactly zero. With no player
     * nothing changes.
     */
    private fun updateVolumeControls() {
        modulesProvider?.mediaPlayerService?.let {
                    it.currentPlayer?.let {
                        val volume = it.volume
                        volumeSeekBar?.progress = (volume * 100).toInt()
                        volumeLevelText?.text = volume.toString()
                        muteButton?.text = if (volume == 0.0f) "\uD83D\uDD08" else "\uD83D\uDD07"
                    }
                }
    }

    /**
     * Must run before onAttachedToWindow, because setupListeners reads the fields bound here.
     */
    override fun onContextReady(context: Context) {
        View.inflate(getContext(), R.layout.debug_player_controls, this)

        videoIdText = findViewById(R.id.debug_video_id)
        stateText = findViewById(R.id.debug_state)
        positionText = findViewById(R.id.debug_position)
        positionDateText = findViewById(R.id.debug_position_date)
        playbackRateValueText = findViewById(R.id.debug_playback_rate_value)
        bufferText = findViewById(R.id.debug_buffer)
        playbackRateSeekBar = findViewById(R.id.debug_playback_rate_seek_bar)
        volumeSeekBar = findViewById(R.id.debug_volume_seek_bar)
        rewindButton = findViewById(R.id.debug_rewind)
        pauseButton = findViewById(R.id.debug_pause)
        playButton = findViewById(R.id.debug_play)
        forwardButton = findViewById(R.id.debug_forward)
        modeRadioGroup = findViewById(R.id.debug_mode_group)
        primaryControls = findViewById(R.id.debug_primary_controls)
        secondaryControls = findViewById(R.id.debug_secondary_controls)
        playbackRateText = findViewById(R.id.debug_playback_rate)
        volumeLevelText = findViewById(R.id.debug_volume_level)
        absoluteSeekButton = findViewById(R.id.debug_absolute_seek)
        seekInputButton = findViewById(R.id.debug_seek_input_button)
        seekInput = findViewById(R.id.debug_seek_input)
        muteButton = findViewById(R.id.debug_mute)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupListeners()
        // The id label is set only when the configuration provides a video id.
        modulesProvider?.configuration?.videoId?.let { videoIdText?.text = it }
        updateVolumeControls()
    }

    /**
     * Unregisters before the base detach so no further callbacks reach this view.
     */
    override fun onDetachedFromWindow() {
        modulesProvider?.playerApiService?.unregisterListener(this)
        super.onDetachedFromWindow()
    }

/**
 * Only logs, with a message label that differs from the callback name.
 */
override fun onPlayingChanged(videoShown: Boolean) {
        Log.d("debug view", "onVideoShownChanged videoShown $videoShown")
    }
/**
 * The received value goes to the playback rate views, not the volume views. A rate of 1.25 sets
 * progress 125, which fires the rate bar listener and sends PlaybackRate(1.25) back to the player.
 */
override fun onVolumeChanged(rate: Float) {
        modulesProvider?.activityService?.activity?.runOnUiThread {
            playbackRateValueText?.text = rate.toString()
            playbackRateText?.text = rate.toString()
            playbackRateSeekBar?.progress = (100f * rate).toInt()
        }
    }
/**
 * Only logs.
 */
override fun onSeek(duration: PlaybackTime) {
        Log.d("debug view", "onPlayerDurationChanged change $duration")
    }
/**
 * position.first is shown as a number and position.second is formatted as a date in the default
 * locale and time zone. Buffer is the buffered position minus position.first. If any step of that
 * chain is null, the label reads "null".
 */
override fun onSeekCompleted(position: PlaybackTime) {
        modulesProvider?.activityService?.activity?.runOnUiThread {
            positionText?.text = position.first.toString()
            positionDateText?.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z")
                    .format(position.second)
            bufferText?.text = (modulesProvider?.mediaPlayerService?.getBasicPlayer()?.player?.get()?.getBufferedPosition()
                    ?.minus(position.first)).toString()
            updateVolumeControls()
        }
    }
/**
 * Only logs.
 */
override fun onMutedChanged(inLiveWindow: Boolean) {
        Log.d("debug view", "onUserLiveChanged inLiveWindow $inLiveWindow")
    }
/**
 * Shows the enum constant's name on the UI thread.
 */
override fun onStateChanged(state: State) {
        modulesProvider?.activityService?.activity?.runOnUiThread {
            stateText?.text = state.name
        }
    }
/**
 * Only logs the requested target.
 */
override fun onSeekRequested(action: SeekTarget) {
        Log.d("debug view", "onPlayerActionRequest change $action")
    }

}
