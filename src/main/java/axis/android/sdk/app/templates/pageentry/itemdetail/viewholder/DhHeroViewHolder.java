/*
 * Binds the hero block of an item detail page: the title or brand image, badge, description,
 * duration or season count, resume progress, and the watch, bookmark, trailer and download
 * buttons, all driven by the ItemDetailPresenter held in the inherited item field. bindData
 * subscribes to the presenter's profile-action and playback-status streams and then runs
 * updateAllViews once. Later events from those streams re-run parts of that refresh. Every
 * subscription goes into the inherited disposables container. The view fields stay null until
 * onViewCreated binds them, so any method touching a view depends on that call having run. Clicks
 * on the three buttons all arrive in onButtonClick, which starts playback, toggles a bookmark, or
 * asks the user to create an account or sign in.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.account.AuthenticationRequestedException;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.linear.OnPageRefreshListener;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.image.ImageType;

import animations.ProgressAnimations;
import pageentry.base.BaseViewHolder;
import app.callbacks.BiAction;
import app.config.Platform;
import app.config.PlatformConfig;
import app.detail3.BaseDetailFragment;
import app.detail3.ItemDetailFragment;
import app.download.model.DownloadItem;
import analytics.events2.ItemEvent;
import app.analytics.bridge.ViewClickInstrumentation;
import axis.log.LogManager;
import app.model3.MediaFile;
import app.network.NetworkStatusStore;
import app.detail2.ItemDetailPresenter;
import app.timing.ErrorConsumerFactory;
import app.ui2.ViewUtils;
import app.util.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Hero view holder for the item detail page.
 */
public class DhHeroViewHolder extends BaseViewHolder<ItemDetailPresenter> implements OnPageRefreshListener {

    //region View binding
    @BindView(R.id.txt_item_detail_header_title)
    TextView txtTitle;

    @BindView(R.id.txt_dh_episode_title)
    TextView txtEpisodeTitle;

    @BindView(R.id.txt_dh_description)
    TextView txtDescription;

    @BindView(R.id.txt_badge)
    TextView txtBadge;

    @BindView(R.id.btn_bookmark)
    TextView btnBookmark;

    @BindView(R.id.btn_trailer)
    TextView btnTrailer;

    @BindView(R.id.cl_item_detail_watch)
    ConstraintLayout conLayoutWatch;

    @BindView(R.id.txt_item_detail_watch)
    TextView txtInWatchButton;

    @BindView(R.id.txt_duration)
    TextView txtDuration;

    @BindView(R.id.txt_num_of_seasons)
    TextView txtNumOfSeasons;

    @BindView(R.id.img_branded_title)
    ImageContainer imgBrandedTitle;

    @BindView(R.id.pb_in_watch_button)
    ProgressBar pbInWatchButton;

    @BindView(R.id.pb_item_progress)
    ProgressBar pbItemProgress;

    @BindView(R.id.txt_item_detail_duration_left)
    TextView txtDurationLeft;

    @BindView(R.id.tbr_progress)
    View tbrProgress;

    @BindView(R.id.dh_secondary_actions)
    View secondaryActionsLayout;

    @BindView(R.id.gradient_view)
    View descriptionGradient;

    @BindView(R.id.download_layout_component)
    DownloadCtaWidget downloadCta;

    //endregion

    public DhHeroViewHolder(View itemView, Fragment fragment, ItemDetailPresenter presenter, int type) {
        // Registers for page refreshes only when the host is a BaseDetailFragment; under any other
        // fragment onRefreshUI is never wired up here, so the download button is evaluated only
        // once, in onViewCreated.
        super(itemView, fragment, type, presenter);

        if (fragment instanceof BaseDetailFragment) {
            ((BaseDetailFragment) fragment).setPageRefreshListener(this);
        }

    }

    /**
     * Keeps the fixed progress width only if it fits strictly inside the screen beside both
     * paddings. For example, a 720px screen with a 600px bar and 64px of padding on each side
     * gives 600 + 128 = 728, which is not less than 720, so the bar falls back to MATCH_PARENT.
     */
    private void adjustProgressBarWidth() {
        int progressBarWidth =
                ViewUtils.getDimensionPixelSize2(itemView.getContext(), R.dimen.item_progress_width);
        int paddingStartAndEnd =
                ViewUtils.getDimensionPixelSize2(itemView.getContext(), R.dimen.hero_layout_padding_start)
                        + ViewUtils.getDimensionPixelSize2(
                        itemView.getContext(),
                        R.dimen.hero_layout_padding_end);

        if (ViewUtils.getScreenWidth(itemView.getContext())
                > (progressBarWidth + paddingStartAndEnd)) {
            tbrProgress.setLayoutParams(
                    new LinearLayout.LayoutParams(progressBarWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tbrProgress.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * The switch reads item.getPlayAction(), which is the value every caller passes.
     * COMING_SOON and unknown actions return the undefined label and disable the watch button as a
     * side effect.
     */
    private int getMainActionStringRes(ItemDetailPresenter.PlayAction action) {
        // Left unchanged by the COMING_SOON and default branches, so both return the undefined
        // label.
        int actionResId = R.string.btn_main_action_undefined;

        switch (item.getPlayAction()) {
            case WATCH:
                actionResId = R.string.btn_main_action_watch_now;
                break;
            case SUBSCRIBE:
                actionResId = R.string.btn_main_action_subscribe;
                break;
            case RESUME:
                actionResId = R.string.btn_main_action_resume;
                break;
            case NEXT_EPISODE:
            case CHECK_NEXT_EPISODE:
                actionResId = R.string.btn_main_action_next_episode;
                break;
            case WATCH_TRAILER:
                actionResId = R.string.watch_trailer;
                break;
            case COMING_SOON:
                // Besides disabling the button, COMING_SOON hides both the watch container and the
                // download widget.
                conLayoutWatch.setVisibility(View.GONE);
                downloadCta.setVisibility(View.GONE);
                setWatchEnabled(false);
                break;
            default:
                LogManager.getDefaultLogger().error("Illegal State : CTA is in an undefined state! ");
                setWatchEnabled(false);
                break;
        }

        return actionResId;
    }

    /**
     * The presenter's play action is recomputed first so every later getPlayAction call sees the
     * new value. In the CHECK_NEXT_EPISODE case only the next-episode fetch starts, and the button
     * and description are not touched on this path.
     */
    private void refreshActionState() {
        item.updatePlayAction();

        if (item.getPlayAction() == ItemDetailPresenter.PlayAction.CHECK_NEXT_EPISODE) {
            loadNextEpisode();
        } else {
            updateWatchButton();
            updateDescription();
        }
    }

    /**
     * A false showCta leaves the spinner in the watch button visible, and true hides it; the
     * second argument is not read.
     */
    private void onWatchDialogResult(Boolean showCta, Pair<Boolean, String> isAuthenticated) {
        if (!showCta) {
            showWatchProgress();
        } else {
            hideWatchProgress();
        }
    }

    /**
     * Declared with throws Exception so it fits the consumer shape that doOnSuccess expects as a
     * method reference.
     */
    private void enableBookmarkButton() throws Exception {
        btnBookmark.setEnabled(true);
    }

    /**
     * Error path of toggleBookmark: because the icon was flipped before the request, the button is
     * redrawn from the presenter's current bookmark flag, then re-enabled, and the error is
     * reported.
     */
    private void onWatchLoadError(Throwable e) {
        updateBookmarkButton(item.isSecondaryActionBookmarked());
        btnBookmark.setEnabled(true);
        handleError(e);
    }

    /**
     * Receives whether the description runs past three lines. Only true acts: it shows the fade
     * and makes the text tappable to expand. False leaves the gradient as it was.
     */
    private void updateDescriptionGradient(Boolean hasTwoLine) {
        if (hasTwoLine && descriptionGradient != null) {
            descriptionGradient.setVisibility(View.VISIBLE);
            txtDescription.setOnClickListener(this::onDescriptionClick);
        }
    }

    /**
     * Expanding sets maxLines to Integer.MAX_VALUE, which also stops updateDescription from
     * re-checking the line count later, because it only checks when maxLines is 3 or less.
     */
    private void onDescriptionClick(View view) {
        ViewClickInstrumentation.trackClick(view);
        descriptionGradient.setVisibility(View.GONE);
        txtDescription.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Every connectivity state except DISCONNECTED enables the watch button.
     */
    private void onConnectionStateChanged(NetworkStatusStore.ConnectivityState connectivityState) throws Exception {
        setWatchEnabled(connectivityState != NetworkStatusStore.ConnectivityState.DISCONNECTED);
    }

    /**
     * The parameter shadows the presenter field; only the widget's own state is refreshed, and the
     * emitted item is ignored.
     */
    private void onDownloadStateChanged(DownloadItem item) throws Exception {
        downloadCta.updateButtonState();
    }

    //region Action subscription
    @Override
    public void bindData() {
        subscribeToProfileActions();
        subscribeToPlayerState();

        // Hands the subscription container to the presenter so its profile-update subscription
        // shares the same lifetime.
        item.addProfileUpdateSubscription(disposables);

        updateAllViews();

        // Tracked on each bindData call, so binding again logs another detail view.
        item.trackEvent(ItemEvent.ItemAction.ITEM_DETAIL_VIEWED);
    }

    /**
     * Each playback-status emission carries whether the item is an episode and leads to
     * refreshContent, which redraws the watch button and either the episode details or the plain
     * description.
     */
    private void subscribeToPlayerState() {
        disposables.add(
                item
                        .getPlaybackStatusSubject()
                        .subscribe(
                                isEpisode -> refreshContent(isEpisode),
                                this::handleError
                        )
        );
    }

    /**
     * The ITEM_WATCHED event is tracked when the callback is built, that is, when playback is
     * requested, not when the dialog result later arrives.
     */
    private BiAction<Boolean, Pair<Boolean, String>> createWatchCallback() {
        item.trackEvent(ItemEvent.ItemAction.ITEM_WATCHED);
        return this::onWatchDialogResult;
    }

    private void subscribeToProfileActions() {
        disposables.add(
                item
                        .getProfileActionSubject()
                        .subscribe(
                                this::onProfileAction,
                                this::handleError));
    }
    //endregion

    //region Button binding
    protected void handleError(Throwable error) {
        // The watch spinner is hidden for every error. Authentication exceptions are only logged
        // as a warning and are not passed to the base onError.
        hideWatchProgress();
        if (error instanceof AuthenticationRequestedException) {
            LogManager.getDefaultLogger().warn("Action failed : ", error);
        } else {
            super.onError(error);
        }
    }

    /**
     * Optimistic toggle: the icon flips before the request. On success the button, which
     * onButtonClick disabled, is re-enabled; on failure onWatchLoadError restores the real state
     * and re-enables it.
     */
    private void toggleBookmark() {
        updateBookmarkButton(!item.isSecondaryActionBookmarked());
        disposables
                .add(item
                        .toggleBookmarkAction()
                        .doOnSuccess(bookmark -> enableBookmarkButton())
                        .subscribeWith(ErrorConsumerFactory.create(this::onWatchLoadError)));
    }

    /**
     * With no trailers nothing happens. With several trailers the page scrolls to the detail list,
     * but only inside an ItemDetailFragment. A single trailer starts streaming straight away
     * without a result callback.
     */
    private void onTrailerClick() {
        if (item.hasTrailers()) {
            if (item.hasMultipleTrailers()) {
                if (fragment instanceof ItemDetailFragment) {
                    ((ItemDetailFragment) fragment).scrollToDetailItem();
                }
            }
            else{
                // start trailer playback
                item.startPlayback(true, null, MediaFile.DeliveryType.STREAM);
            }
        }
    }

    private void playContent() {
        item.startPlayback(true, createWatchCallback(), MediaFile.DeliveryType.STREAM);
    }

    /**
     * For users who are not authorized, the button is hidden; nothing in this method makes it
     * visible again.
     */
    private void updateBookmarkButton(boolean isBookmarked) {
        if (item.isUserAuthorized()) {
            if (isBookmarked) {
                ViewUtils.setTextWithIcon(itemView.getContext(), R.drawable.ic_bookmark_active, R.string.btn_secondary_action_bookmark_active, btnBookmark);
            } else {
                ViewUtils.setTextWithIcon(itemView.getContext(), R.drawable.ic_bookmark_default, R.string.btn_secondary_action_bookmark, btnBookmark);
            }
        } else {
            btnBookmark.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.btn_bookmark, R.id.btn_trailer, R.id.cl_item_detail_watch})
    protected void onButtonClick(View view) {
        // The watch-click event is tracked for every button, including bookmark and trailer.
        item.trackEvent(ItemEvent.ItemAction.ITEM_WATCH_CLICK);
        switch (view.getId()) {
            case R.id.btn_bookmark:
                btnBookmark.setEnabled(false);
                toggleBookmark();
                break;
            case R.id.btn_trailer:
                onTrailerClick();
                break;
            case R.id.cl_item_detail_watch:
                // A coming-soon trailer takes priority over the play action and plays through
                // playContent, with the same flag as trailer playback.
                if (item.hasComingSoonTrailer()) {
                    playContent();
                } else {
                    if (ItemDetailPresenter.PlayAction.SUBSCRIBE == item.getPlayAction()
                            && !item.isUserAuthorized()) {
                        // A Subscribe action from a user who is not authorized goes to sign-in on
                        // the HUAWEI platform and to account creation on every other platform.
                        if(PlatformConfig.defaultPlatform != Platform.HUAWEI)
                        {item.getContentActions().getAccountActions().requestCreateAccount();}
                        else
                        {item.getContentActions().getAccountActions().requestSignIn();}

                    } else {
                        item.startPlayback(false, createWatchCallback(), MediaFile.DeliveryType.STREAM);
                    }
                }
                break;
            default:
                // Only the three bound ids are expected here; any other view id throws.
                throw new IllegalArgumentException("Illegal Button id");
        }
    }
    //endregion

    //region Bind details
    private void updateAllViews() {
        // The action state is refreshed first; the title, bookmark, trailer and duration parts do
        // not depend on it.
        refreshActionState();
        updateTitleAndBadge();
        updateBookmarkButton(item.isSecondaryActionBookmarked());
        updateTrailerButton();
        updateDurationInfo();
    }

    private void updateBrandedTitle() {
        // The brand image is a third of the screen width on tablets and half on phones, for
        // example 360px or 540px on a 1080px screen.
        int imageWidth = ViewUtils.isTablet(itemView.getContext())
                ? ViewUtils.getScreenWidth(itemView.getContext()) / 3
                : ViewUtils.getScreenWidth(itemView.getContext()) / 2;
        imgBrandedTitle.loadImage(item.getAttributes(), ImageType.fromString("brand"), imageWidth);
    }

    /**
     * Uses the runtime obtained with false as the bar maximum and the resume point as progress,
     * fills the episode line from the presenter's analytics params, and puts the item title in the
     * description.
     */
    private void bindEpisodeDetails() {
        Integer duration = item.getRuntime(false);
        pbItemProgress.setMax(duration);
        pbItemProgress.setProgress(item.getResumePoint());
        updateTimeLeft(duration);

        adjustProgressBarWidth();

        txtEpisodeTitle.setText(String.format(Locale.US, itemView.getContext().getString(R.string.season_episode_descriptor_item_detail),
                item.getAnalyticsParams()));
        txtEpisodeTitle.setVisibility(View.VISIBLE);
        txtDescription.setText(item.getItemTitle());
        hideWatchProgress();
    }
    //endregion

    //region View refresh actions
    private void onProfileAction(ProfileModel.Action profileAction) {
        // Bookmark changes only redraw the bookmark button. Watched or continue-watching removals
        // recompute the whole action state. All other profile actions are ignored.
        switch (profileAction) {
            case BOOKMARK_ADD:
            case BOOKMARK_REMOVE:
                updateBookmarkButton(item.isSecondaryActionBookmarked());
                break;
            case WATCHED:
            case CONTINUE_WATCH_REMOVE:
                refreshActionState();
                break;
            default:
                break;
        }
    }

    // Update watch button text.
    private void updateWatchButton() {
        // Resets the button to show its label rather than the loading spinner before the new label
        // is chosen.
        pbInWatchButton.setVisibility(View.GONE);
        txtInWatchButton.setVisibility(View.VISIBLE);

        // The offline flag sets the starting enabled state, and later connectivity events override
        // it. Each call adds a new subscription.
        setWatchEnabled(!item.isOffline());
        disposables.add(
                item
                        .getConnectivityStream()
                        .subscribe(this::onConnectionStateChanged));

        int actionStringRes;
        // The play-action label is shown only to authorized users who either have at least one
        // subscription or are viewing content the entitlements service marks as free to watch.
        // Everyone else sees Subscribe, whatever the play action is.
        if (item.isUserAuthorized()
                && !item.getContentActions().getAccountActions().getAccountModel().getSubscriptions().isEmpty()) {
            actionStringRes = getMainActionStringRes(item.getPlayAction());
        } else {
            if (item.isUserAuthorized()
                    && item
                    .getContentActions()
                    .getAccountActions()
                    .getBeinEntitlementsService()
                    .isFreeToWatchContent(item.getItem())) {
                actionStringRes = getMainActionStringRes(item.getPlayAction());
            } else {
                actionStringRes = R.string.btn_main_action_subscribe;
            }
        }

        // When getMainActionStringRes was reached, it may already have hidden or disabled the
        // button for COMING_SOON or unknown actions.
        txtInWatchButton.setText(actionStringRes);

        updateProgressBar();
    }

    /**
     * Builds the number and its plural form, for example 45 becomes "45" followed by the minutes
     * plural chosen for 45, and uses the same string for the accessibility description.
     */
    private void updateDuration(Integer duration) {
        Integer durationAmount = duration;
        String mainActionDescripotr = MessageFormat.format("{0} {1}",
                durationAmount,
                itemView.getResources().getQuantityString(R.plurals.txt_duration_minutes, durationAmount));

        txtDuration.setVisibility(View.VISIBLE);

        txtDuration.setText(mainActionDescripotr);
        ViewUtils.setContentDescriptionOrder(true,
                txtDuration,
                R.string.txt_dh_cd_duration,
                mainActionDescripotr);
    }

    // Update description and show the gradient if it
    // overflows the line limit
    private void updateDescription() {
        txtDescription.setVisibility(View.VISIBLE);
        txtDescription.setText(item.getItemTitle());

        // The overflow check only runs while the description is still collapsed; once
        // onDescriptionClick has expanded it, maxLines is above 3 and the check is skipped.
        if (txtDescription.getMaxLines() <= 3) {
            ViewUtils.notifyIfLineCountExceeds(txtDescription, 3, this::updateDescriptionGradient);
        }
    }

    // Update title

    private void updateTitleAndBadge() {
        ViewUtils.setAnimatedText(txtBadge, item.getItem().getBadge(), true);

        if (item.hasBrandImage()) {
            updateBrandedTitle();
            txtTitle.setVisibility(View.GONE);
        } else {
            imgBrandedTitle.setVisibility(View.GONE);

            // setup title renderer
            String title = item.getTitle();

            ViewUtils.setTextOrHide(txtTitle, title);
            if (!StringUtils.isNullOrEmpty(title)) {
                // Titles of 30 characters or more switch to the smaller long-title size in pixels.
                // A 32-character title shrinks, and a 29-character one keeps its current size.
                if (title.length() >= 30) {
                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            itemView.getResources().getDimension(R.dimen.txt_size_item_detail_long_title));
                }
                txtTitle.setText(title);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
        }
    }

    private void updateTrailerButton() {
        // When there is a coming-soon trailer the separate trailer button is hidden, because the
        // watch button plays that trailer.
        if (item.hasTrailers() && !item.hasComingSoonTrailer()) {
            btnTrailer.setVisibility(View.VISIBLE);
        } else {
            btnTrailer.setVisibility(View.GONE);
        }
    }

    private void refreshContent(boolean isEpisode) {
        updateWatchButton();
        // Episodes show progress and the episode line. Anything else hides the episode line and
        // shows the normal description.
        if (isEpisode) { //update progress bar
            bindEpisodeDetails();
        } else {
            txtEpisodeTitle.setVisibility(View.GONE);
            updateDescription();
        }

    }

    private void showWatchProgress() {
        pbInWatchButton.setVisibility(View.VISIBLE);
    }

    private void hideWatchProgress() {
        pbInWatchButton.setVisibility(View.GONE);
    }

    /**
     * Enables the container and its label together so the click target and the text styling always
     * match.
     */
    private void setWatchEnabled(boolean isEnabled) {
        conLayoutWatch.setEnabled(isEnabled);
        txtInWatchButton.setEnabled(isEnabled);
    }

    // Update time left text
    private void updateTimeLeft(long duration) {
        String durationLeftValue;

        // The remaining time is the runtime minus the resume point, in the same units as both. A
        // difference below 60 shows the less-than-a-minute text; otherwise the presenter's
        // remaining minutes are shown with a label.
        if ((duration - item.getResumePoint()) < 60) {
            durationLeftValue = itemView.getContext().getString(R.string.item_details_time_less_than_minute);
        } else {
            durationLeftValue = ViewUtils.formatCountWithLabel(itemView.getContext(),
                    item.getRemainingMinutes(),
                    R.string.item_details_time_left);
        }

        txtDurationLeft.setText(durationLeftValue);
    }

    private void updateProgressBar() {
        // The bar animates from 0 up to the resume point. Without a resume point the whole
        // progress row is hidden.
        if (item.hasResumePoint()) {
            tbrProgress.setVisibility(View.VISIBLE);
            Integer duration = item.getRuntime(false);
            pbItemProgress.setMax(duration);
            pbItemProgress.setProgress(item.getResumePoint());
            pbItemProgress.startAnimation(ProgressAnimations.createProgressAnimation(pbItemProgress,0,item.getResumePoint()));
            updateTimeLeft(duration);
        } else {
            tbrProgress.setVisibility(View.GONE);
        }
    }

    // Update Seaons Count
    private void updateSeasonsCount(Integer count) {
        txtNumOfSeasons.setVisibility(View.VISIBLE);
        String content = "";
        // A count of 2 or more uses the plural suffix and 1 uses the singular. Zero or a negative
        // count logs an error and hides the view with empty text, and null hides it.
        if (count != null) {
            if (count > 1) {
                content = ViewUtils.formatCountWithLabel(txtNumOfSeasons.getContext(),
                        count,
                        R.string.txt_seasons_count_suffix);
            } else if (count == 1) {
                content = ViewUtils.formatCountWithLabel(txtNumOfSeasons.getContext(),
                        count,
                        R.string.txt_season_count_suffix);
            } else {
                LogManager.getDefaultLogger().error("Seasons count returned zero");
                txtNumOfSeasons.setVisibility(View.GONE);
            }

            txtNumOfSeasons.setText(content);
        } else {
            txtNumOfSeasons.setVisibility(View.GONE);
        }
    }

    private void updateDurationInfo() {
        secondaryActionsLayout.setVisibility(View.VISIBLE);
        // Movies and programs show a runtime in minutes (obtained with true); all other items show
        // their season count.
        if (item.isMovieOrProgramDetail()) {
            updateDuration(item.getRuntime(true));
        } else {
            updateSeasonsCount(item.getGroupCount());
        }

        if (item.isCenterAligned()) {
            applyCenterAlignment();
        }
    }

    private void loadNextEpisode() {
        // The fetch result is not used here, and errors go to the default consumer; the label is
        // updated only if a later stream event triggers another refresh.
        item.fetchNextPlaybackItem().subscribe(ErrorConsumerFactory.create());
    }

    private void updateDownloadCta() {
        // Sport items never show downloads, even when downloads are allowed.
        boolean isSport = ListUtils.getCustomProperties(item.getItem().getCustomFields())
                .getBooleanPropertyValue(PropertyKey.IS_SPORT);
        if (item.isDownloadAllowed() && !isSport) {
            downloadCta.bindContent(item.getContentActions(),
                    item,
                    item.getItem().getTitle(),
                    item.getItem().getItemId(),
                    item.getItem());

            // Each call adds another download-state subscription, and onRefreshUI calls this
            // again.
            disposables.add(
                    item
                            .observeDownloadState()
                            .subscribe(
                                    this::onDownloadStateChanged, this::handleError));
        } else {
            downloadCta.setVisibility(View.GONE);
        }

    }
    //endregion

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // Views must be bound before updateDownloadCta, which uses the downloadCta field.
        ButterKnife.bind(this, itemView);

        updateDownloadCta();
    }

    private void applyCenterAlignment() {
        // The hero layout has no bound field, so it is looked up by id each time.
        LinearLayout heroLayout = itemView.findViewById(R.id.dh_hero_layout);
        heroLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        txtTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onRefreshUI() {
        // A page refresh only re-evaluates the download button.
        updateDownloadCta();
    }


}
