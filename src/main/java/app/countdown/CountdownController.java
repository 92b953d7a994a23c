/*
 * Drives the countdown panel that runs before the next playback item, keeping a three-value state
 * in step with a CountdownTimer that draws into the countdown and title views. Start, pause and
 * reset change the state and show or hide the footer and countdown container. Ending the
 * countdown, whether the timer reports it or the user taps the image, logs the seconds left and
 * asks the view model to prepare the next item. showItemDetails resets any countdown and fills the
 * panel from the view model's current item.
 */
package app.countdown;

import android.view.View;

import com.bumptech.glide.Glide;

import app.databinding.CountdownBinding;

import app.talrerix.TalrerixController;

import playback.PlaybackViewModel;

import app.timer.CountdownTimer;

import app.analytics.bridge.ViewClickInstrumentation;

/**
 * Controller for countdown screen and timer
 */
public class CountdownController implements CountdownTimer.CountdownTimerListener {
    private final CountdownBinding binding;
    private final PlaybackViewModel viewModel;
    private final CountdownTimer timer;

    /**
     * COUNTDOWN_PAUSED still counts as active, so a paused countdown is stopped again on reset or
     * skip.
     */
    public enum CountdownState {NO_COUNTDOWN, COUNTDOWN_RUNNING, COUNTDOWN_PAUSED }

    private CountdownState countdownState = CountdownState.NO_COUNTDOWN;

    public CountdownController(TalrerixController controller, CountdownBinding binding, PlaybackViewModel viewModel) {
        this.binding = binding;
        this.viewModel = viewModel;
        // The timer draws into binding.countdown and binding.titleText; onCountdownFinished later
        // reads titleText back.
        timer = new CountdownTimer(this, binding.countdown, binding.titleText, viewModel.getRefreshIntervalSeconds());

        binding.imageView.setOnClickListener((view) -> {
            onButtonClick(controller, view);
        });
    }

    private void onButtonClick(TalrerixController controller, View view) {
        ViewClickInstrumentation.trackClick(view);

        // While the controller is transitioning, a tap only hides the rating and leaves the
        // countdown as it is.
        if (controller.isTransitioning()) {
            controller.hideRating();
        } else {
            // The timer is stopped only when a countdown is running or paused, then the same
            // finish path as a natural timeout runs.
            if (isCountdownActive()) {
                timer.stop();
            }
            onCountdownFinished();
        }
    }

    /**
     * This listener callback is also the tap-to-skip path, so both endings go through
     * logCountdownSkip and prepareNext.
     */
    @Override
    public void onCountdownFinished() {
        countdownState = CountdownState.NO_COUNTDOWN;
        binding.footerText.setVisibility(View.GONE);
        binding.countdownContainer.setVisibility(View.GONE);
        // the remaining seconds shown on screen
        viewModel.getLogger().logCountdownSkip(Integer.parseInt(binding.titleText.getText().toString()));
        viewModel.prepareNext();
    }

    public void hideCountdownPanel() {
        binding.buttons.setVisibility(View.GONE);
        // Resetting also hides the footer and countdown container, so the whole panel is hidden.
        resetCountdown();
    }

    public void startCountdown() {
        binding.footerText.setVisibility(View.VISIBLE);
        binding.countdownContainer.setVisibility(View.VISIBLE);
        countdownState = CountdownState.COUNTDOWN_RUNNING;
        timer.start();
    }

    public boolean isCountdownActive() {
        return countdownState != CountdownState.NO_COUNTDOWN;
    }

    public boolean isCountdownPaused() {
        return countdownState == CountdownState.COUNTDOWN_PAUSED;
    }

    public void pauseCountdown() {
        countdownState = CountdownState.COUNTDOWN_PAUSED;
        timer.stop();
    }

    public void resetCountdown() {
        if (isCountdownActive()) {
            timer.stop();
        }

        timer.reset();

        countdownState = CountdownState.NO_COUNTDOWN;
        binding.footerText.setVisibility(View.GONE);
        binding.countdownContainer.setVisibility(View.GONE);
    }

    public void showItemDetails() {
        // The buttons are hidden and the countdown reset first, then the buttons are shown again;
        // the net effect is a reset with the buttons visible.
        hideCountdownPanel();

        binding.buttons.setVisibility(View.VISIBLE);
        binding.subtitleText.setText(viewModel.getCurrentItem().getSubtitle());
        binding.timeText.setText(viewModel.getCurrentItem().getTimeLabel());

        Glide.with(binding.imageView.getContext())
            .load(viewModel.getCurrentItem().getImageUrl())
            .into(binding.imageView);
    }
}
