/*
 * Controls the views of a TalreRixBinding around a video player. It scales the player down and
 * back up, binds the title, logo, subtitle and a related-items list from a PlaybackViewModel, and
 * runs a rating panel with fade animations. Each change is recorded in talrerixState, and
 * setTalrerixState also pushes the value to stateRelay for outside observers. Preparation events
 * from the view model's state stream arrive on the main scheduler and trigger bindRating and
 * bindItem. A CountdownController is paused while the rating panel opens and restarted after it
 * closes, and dispose stops the state subscription.
 */
package app.talrerix;

import app.analytics.bridge.ViewClickInstrumentation;
import app.callbacks.BiFunction;
import app.callbacks.Supplier;
import app.countdown.CountdownController;
import app.databinding.TalreRixBinding;
import app.databinding.RatingBarBinding;
import params.AnimationResIds;
import params.DimensionResIds;
import app.playback.params.ResIds;
import app.ui2.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxrelay2.BehaviorRelay;

import mainthread.MainScheduler;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;

import disposable.DisposableGroup;

import playback.PlaybackViewModel;

import animation.AnimationEndListener;

import schedulers.IoScheduler;

public class TalrerixController {

    private TalreRixBinding  binding;
    private RatingBarBinding playerControls;

    /**
     * Created in the constructor with this controller, the countdown panel and the item, and never
     * reassigned afterwards.
     */
    private CountdownController ratingHelper;
    /**
     * Holds the animator from the latest minimizePip call; maximizePip uses a local animator
     * instead.
     */
    private Animator            scaleAnimator;

    private PlaybackViewModel                           item;
    private BiFunction<String, Class, Void> relatedFactory;
    private DisposableGroup                             subscription  = new DisposableGroup();
    /**
     * Starts as NO_TALRERIX, so isTalrerixShown is false until another state is set.
     */
    private TalrerixState                               talrerixState = TalrerixState.NO_TALRERIX;

    /**
     * Replays the most recent state to new subscribers; it holds no value until setTalrerixState
     * is first called, and PREPARING_NEXT is never pushed to it from this class.
     */
    private final BehaviorRelay<TalrerixState> stateRelay;


    public TalrerixController(TalreRixBinding binding,
                              PlaybackViewModel item,
                              Supplier<Void> backPressSupplier,
                              BiFunction<String, Class, Void> relatedFactory) {
        this.stateRelay = BehaviorRelay.create();

        this.binding = binding;
        this.item = item;
        this.relatedFactory = relatedFactory;
        // The replay button acts only in TALRERIX_READY and RATING_BLOCKING; see onReplayClick.
        binding.replayButton.setOnClickListener(replayButton -> onReplayClick(item,
                                                                              backPressSupplier,
                                                                              replayButton));

        ratingHelper = new CountdownController(this, binding.countdownPanel, item);
        playerControls = binding.ratingBar;

        // The state is observed on the main scheduler because onItemStateChanged updates views.
        subscription.add(item.observeState()
                                .subscribeOn(IoScheduler.get())
                                .observeOn(MainScheduler.get())
                                .subscribe(this::onItemStateChanged));

        // Binds at once when the item is already prepared, instead of relying on the stream to
        // deliver that state.
        if (item.getState() == PlaybackViewModel.PreparationState.ITEM_PREPARED) {
            onItemStateChanged(PlaybackViewModel.PreparationState.ITEM_PREPARED);
        }
    }

    /**
     * In TALRERIX_READY a click logs the replay, resets the countdown and calls backPressSupplier;
     * in RATING_BLOCKING it closes the rating panel; in any other state the click is only tracked.
     */
    private void onReplayClick(PlaybackViewModel item,
                               Supplier<Void> backPressSupplier,
                               View replayButton) {
        ViewClickInstrumentation.trackClick(replayButton);

        if (talrerixState == TalrerixState.TALRERIX_READY) {
            item.getLogger().onReplay();
            ratingHelper.resetCountdown();
            backPressSupplier.call();
        } else if (talrerixState == TalrerixState.RATING_BLOCKING) {
            hideRating();
        }
    }

    /**
     * Programmatic setRating calls, such as the ones in this class, arrive with isUserAction false
     * and are skipped, so only a user's touch rates the item.
     */
    private void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean isUserAction) {
        if (!isUserAction) {
            return;
        }
        // Rounds partial stars up and forces at least one: 2.5 becomes 3, and 0 becomes 1 with the
        // bar reset to show 1.
        float currentRating = (float) Math.ceil(rating);
        if (currentRating < 1) {
            playerControls.ratingBar.setRating(1f);
            currentRating = 1;
        }

        // After the rating is saved, the close button shows the rated icon and the panel starts to
        // fade out.
        item.rateItem((int) currentRating);

        binding.closeButton.setBackgroundResource(ResIds.RATING_ON);
        hideRating();
    }

    /**
     * Pauses a running countdown so it cannot finish while the panel is open; hideRating restarts
     * it once the panel has faded out.
     */
    private void onRatingIconClick(final View ratingButton) {
        ViewClickInstrumentation.trackClick(ratingButton);
        if (ratingHelper.isCountdownActive()) {
            ratingHelper.pauseCountdown();
        }
        // RATING_FADING covers the fade-in; RatingFadeListener moves to RATING_BLOCKING when it
        // ends.
        setTalrerixState(TalrerixState.RATING_FADING);
        binding.frame.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(binding.frame.getContext(), AnimationResIds.ANIM_IN);
        binding.frame.startAnimation(animation);
        animation.setAnimationListener(new RatingFadeListener());
    }

    /**
     * Only ITEM_PREPARED and PREPARING_NEXT are handled; any other state leaves the views
     * unchanged.
     */
    private void onItemStateChanged(final PlaybackViewModel.PreparationState state) {
        switch (state) {

            case ITEM_PREPARED:
                bindRating();
                bindItem();
                break;

            case PREPARING_NEXT:
                // Set directly rather than through setTalrerixState, so stateRelay does not emit
                // this state.
                talrerixState = TalrerixState.PREPARING_NEXT;
                break;
        }
    }

    /**
     * In next-item mode the rating button is hidden and no listeners are attached. Otherwise its
     * visibility follows isFeatureEnabled, a stored rating above 0 selects the on icon and presets
     * the bar, and the bar and button listeners are installed.
     */
    private void bindRating() {
        if (!item.isNextItemMode()) {
            binding.closeButton.setVisibility(item.isFeatureEnabled() ? View.VISIBLE : View.GONE);
            if (item.getCurrentItem().getRating() > 0) {
                binding.closeButton.setBackgroundResource(ResIds.RATING_ON);
                playerControls.ratingBar.setRating(item.getCurrentItem().getRating());
            } else {
                binding.closeButton.setBackgroundResource(ResIds.RATING_OFF);
            }

            playerControls.ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);
            binding.closeButton.setOnClickListener(this::onRatingIconClick);
        } else {
            binding.closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the actions area with a horizontal, non-reversed list whose adapter comes from the
     * view model, built with relatedFactory.
     */
    private void showRelatedItems() {
        binding.actionsLayout.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.VISIBLE);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(binding.recyclerView.getContext(),
                                                                          LinearLayoutManager.HORIZONTAL,
                                                                          false);
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.recyclerView.setAdapter(item.createAdapter(binding.recyclerView.getContext(),
                                                           relatedFactory));
    }

    /**
     * Touches whose raw screen coordinates fall inside the frame are forwarded to it; any other
     * touch calls hideRating, which has no effect outside RATING_BLOCKING.
     */
    public void handleTouch(MotionEvent e) {
        if (ViewUtils.isPointInView(binding.frame, (int) e.getRawX(), (int) e.getRawY())) {
            binding.frame.dispatchTouchEvent(e);
        } else {
            hideRating();
        }
    }

    /**
     * Closes only from RATING_BLOCKING, so repeated calls during a fade do nothing. The fade-out
     * passes through RATING_FADING to TALRERIX_READY and then restarts a countdown that
     * onRatingIconClick paused.
     */
    public void hideRating() {
        if (talrerixState == TalrerixState.RATING_BLOCKING) {
            setTalrerixState(TalrerixState.RATING_FADING);
            final Animation animation = AnimationUtils.loadAnimation(binding.closeButton.getContext(),
                                                                     AnimationResIds.ANIM_OUT);
            binding.frame.startAnimation(animation);
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setTalrerixState(TalrerixState.TALRERIX_READY);
                    if (ratingHelper.isCountdownPaused()) {
                        ratingHelper.startCountdown();
                    }
                }
            });
        }
    }

    public CountdownController getRatingHelper() {
        return ratingHelper;
    }

    public TalrerixState getTalrerixState() {
        return talrerixState;
    }

    public BehaviorRelay<TalrerixState> getStateRelay() {
        return stateRelay;
    }

    /**
     * Returns the player from the scaled-down size to full size and ends in NO_TALRERIX.
     */
    public void maximizePip(final PlayerView player) {
        setTalrerixState(TalrerixState.PIP_MAXIMIZING);
        player.setVisibility(View.VISIBLE);
        // The start scale is the dimension width divided by the measured width, applied to both
        // axes so proportions hold: with 320 and 1280 it is 0.25, animating to 1.
        final float scaleX = player.getResources().getDimension(DimensionResIds.DIMEN_PIP_WIDTH) / player.getMeasuredWidth();
        final ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(player,
                                                  PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX, 1),
                                                  PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleX, 1));
        scaleAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTalrerixState(TalrerixState.NO_TALRERIX);
                // Rebinds the views only when the item or the next item is prepared; in other
                // states they stay as they are.
                if (item.getState() == PlaybackViewModel.PreparationState.ITEM_PREPARED || item.getState() == PlaybackViewModel.PreparationState.NEXT_ITEM_PREPARED) {
                    bindItem();
                }
            }
        });
        scaleAnimation.start();
    }

    /**
     * @return whether the talrerix is blocked by the rating or in a transition
     */
    public boolean isTransitioning() {
        // TALRERIX_READY, RATING_FADING and NO_TALRERIX count as not transitioning.
        return talrerixState == TalrerixState.RATING_BLOCKING || talrerixState == TalrerixState.PIP_MINIMIZING || talrerixState == TalrerixState.PIP_MAXIMIZING || talrerixState == TalrerixState.PREPARING_NEXT;
    }

    /**
     * @return Whether is the talrerix shown or not
     */
    public boolean isTalrerixShown() {
        // True in every state except NO_TALRERIX, including both scale transitions and
        // PREPARING_NEXT.
        return talrerixState != TalrerixState.NO_TALRERIX;
    }

    /**
     * Stops only the item state subscription; animations already started are not cancelled here.
     */
    public void dispose() {
        if (subscription != null) subscription.dispose();
    }

    /**
     * Populates the binding views with information about the current item.
     */
    public void bindItem() {
        // A missing title hides both the title and the spacer in the rating bar layout.
        if (item.getCurrentItem().hasTitle()) {
            playerControls.spacer.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(item.getCurrentItem().getTitle());
        } else {
            playerControls.spacer.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
        }

        // Next-item mode shows the next item's logo instead of the current one.
        if (!item.isNextItemMode()) {
            Glide.with(binding.logoImage.getContext())
                    .load(item.getCurrentItem().getLogoUrl())
                    .into(binding.logoImage);
        } else {
            Glide.with(binding.logoImage.getContext())
                    .load(item.getCurrentItem().getNextItemLogoUrl())
                    .into(binding.logoImage);
        }

        binding.subtitleText.setText(item.getCurrentItem().getSubtitle());

        // A ready item hides the actions and shows details through the countdown controller;
        // otherwise the countdown panel is hidden and related items appear only outside next-item
        // mode.
        if (item.isItemReady()) {
            binding.actionsLayout.setVisibility(View.GONE);
            ratingHelper.showItemDetails();
        } else {
            ratingHelper.hideCountdownPanel();

            if (item.isNextItemMode()) {
                binding.actionsLayout.setVisibility(View.GONE);
            } else {
                showRelatedItems();
            }
        }
    }

    /**
     * Scales the player from full size down to the dimension-based ratio, the reverse of
     * maximizePip, and ends in TALRERIX_READY before calling minimizeEndListener if one was given.
     */
    public void minimizePip(final PlayerView videoPlayer, final Supplier<Void> minimizeEndListener) {
        setTalrerixState(TalrerixState.PIP_MINIMIZING);
        videoPlayer.u();
        final float scaleX = videoPlayer.getResources().getDimension(DimensionResIds.DIMEN_PIP_WIDTH) / videoPlayer.getMeasuredWidth();
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(videoPlayer,
                                                              PropertyValuesHolder.ofFloat(View.SCALE_X, 1, scaleX),
                                                              PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, scaleX));

        // pivot on the left edge in RTL layouts, on the right edge otherwise
        final float pivotX = videoPlayer.getResources().getDimensionPixelSize(DimensionResIds.DIMEN_PIVOT_X);
        // Example: a 1280 px player with a 40 px pivot dimension pivots at 40 in RTL layouts and
        // at 1240 otherwise.
        if (ViewUtils.isRtl(videoPlayer.getContext())) {
            videoPlayer.setPivotX(pivotX);
        } else {
            videoPlayer.setPivotX(videoPlayer.getMeasuredWidth() - pivotX);
        }
        // Pivot Y is a fixed pixel offset from the top edge, taken from a dimension resource.
        videoPlayer.setPivotY(videoPlayer.getResources().getDimensionPixelSize(DimensionResIds.DIMEN_PIVOT_Y));
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only when the animation ends; a null listener is skipped, but the state
                // still changes.
                setTalrerixState(TalrerixState.TALRERIX_READY);
                if (minimizeEndListener != null) minimizeEndListener.call();
            }
        });

        scaleAnimator.start();
    }


    public void setTalrerixState(TalrerixState talrerixState) {
        // The field is written before emitting, so subscribers that read getTalrerixState see the
        // new value.
        this.talrerixState = talrerixState;
        this.stateRelay.accept(talrerixState);
    }


    /**
     * Completes the fade-in started by onRatingIconClick by moving to RATING_BLOCKING, where
     * replay clicks and outside touches can close the panel.
     */
    class RatingFadeListener extends AnimationEndListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            setTalrerixState(TalrerixState.RATING_BLOCKING);
        }
    }


    /**
     * Rating flow: TALRERIX_READY, then RATING_FADING, then RATING_BLOCKING, then RATING_FADING,
     * then back to TALRERIX_READY. Minimizing ends in TALRERIX_READY and maximizing ends in
     * NO_TALRERIX.
     */
    public enum TalrerixState {
        NO_TALRERIX,
        PIP_MINIMIZING,
        PIP_MAXIMIZING,
        TALRERIX_READY,
        RATING_BLOCKING,
        RATING_FADING,
        /**
         * Within this class it is assigned only directly in onItemStateChanged, so it never
         * reaches stateRelay from here.
         */
        PREPARING_NEXT
    }


}
