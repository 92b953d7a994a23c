/*
 * Shows a dialog with the details of one episode. newInstance puts the item id and a fullscreen
 * flag in the argument bundle, setupLayout binds the views, and onViewCreated requests the item
 * with all fields expanded while a progress bar spins. When the request returns, the bar hides and
 * the text views receive the show title, season and episode numbers, episode name, description and
 * duration in minutes. A null result or an error dismisses the dialog instead. Windowed dialogs
 * are sized to three quarters of the width on resume, and onDestroyView releases the view
 * bindings.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.ui.dialogs.BaseDialogFragment;

import axis.log.LogManager;

import app.model3.ItemDetail;
import app.model3.ItemSummary;

import app.ui2.ViewUtils;

import app.util.FragmentArgs;
import app.util.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.todtv.tod.R;

import dagger.android.support.AndroidSupportInjection;

import java.text.MessageFormat;

import javax.inject.Inject;

public class EpisodeInfoDialogFragment extends BaseDialogFragment<ItemDetail> {
    private static final String TAG =
            EpisodeInfoDialogFragment.class.getName();
    /**
     * Bundle keys shared by newInstance and retrieveArgumentBundle; renaming one without the other
     * loses that argument.
     */
    private static final String BUNDLE_ARG_ITEM_ID = "episode_item_id";
    private static final String BUNDLE_ARG_FULLSCREEN = "is_fullscreen";

    /**
     * Set by AndroidSupportInjection in onAttach, so it can be used only after attachment.
     */
    @Inject
    protected ItemActions itemActions;

    @BindView(R.id.txt_show_title) TextView txtShowTitle;
    @BindView(R.id.txt_episode_description) TextView txtEpisodeDescription;
    @BindView(R.id.txt_season_info) TextView txtSeasonInfo;
    @BindView(R.id.txt_episode_title) TextView txtEpisodeTitle;
    @BindView(R.id.txt_episode_duration) TextView txtEpisodeDuration;
    @BindView(R.id.pb_item_load) ProgressBar pbItemLoad;

    private String itemId;
    private Unbinder unbinder;
    private boolean fullscreen;

    /**
     * Hides the progress bar in both outcomes before populating or dismissing.
     */
    private void onDetailLoaded(ItemDetail episode) throws Exception {
        onPostPopulate();
        if (episode != null) {
            onPopulate(episode);
        } else {
            onPopulateError("Episode detail is null : Dialog fragment dismissed");
        }
    }

    private void onDetailError(Throwable throwable) throws Exception {
        onPopulateError(throwable.getMessage());
    }

    public static EpisodeInfoDialogFragment newInstance(String itemId, boolean fullscreen) {
        EpisodeInfoDialogFragment fragment =
                new EpisodeInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ARG_ITEM_ID, itemId);
        bundle.putBoolean(BUNDLE_ARG_FULLSCREEN, fullscreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogEpisodeDescAnimation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_episode_description;
    }

    protected String formatDuration(ItemDetail itemDetail) {
        Integer seconds = itemDetail.getDuration();
        if (seconds != null) {
            // Integer division drops leftover seconds: 3725 seconds gives 62 minutes, and anything
            // under 60 gives 0, with the plural form chosen for 0.
            int minutes = seconds / 60;
            String minutesTxt = ViewUtils.getPluralString(requireContext(), R.plurals.txt_duration_minutes, minutes);
            // MessageFormat applies locale number formatting, so 1500 minutes prints with a
            // grouping separator, as in "1,500".
            return MessageFormat.format("{0} {1}", minutes, minutesTxt);
        }

        // Null when the item has no duration, which leaves the duration text empty.
        return null;
    }

    protected String formatSeasonInfo(ItemDetail itemDetail) {
        ItemSummary season = itemDetail.getSeason();
        // All three values are required; an episode without a season or without numbers yields
        // null and an empty season line.
        if (season != null && season.getSeasonNumber() != null && itemDetail.getEpisodeNumber() != null) {
            String seasonPrefix = ViewUtils.getString2(requireContext(), R.string.txt_season_prefix);
            String episodePrefix = ViewUtils.getString2(requireContext(), R.string.txt_episode_prefix);
            // With season 2 and episode 5, the result is the season prefix, 2, the episode prefix
            // and 5, separated by single spaces.
            return MessageFormat
                    .format("{0} {1} {2} {3}", seasonPrefix,
                            season.getSeasonNumber(),
                            episodePrefix,
                            itemDetail.getEpisodeNumber());
        }
        return null;
    }

    public ItemDetail resolveShow(ItemDetail record) {
        ItemDetail show = null;

        // A show resolves to itself, a season to its show, and an episode to its show through its
        // season. Any other type, or an episode without a season, returns null.
        switch (record.getType()) {
            case SHOW:
                show = record;
                break;
            case SEASON:
                show = record.getShow();
                break;
            case EPISODE:
                if (record.getSeason() != null) {
                    show = record.getSeason()
                            .getShow();
                } else {
                    LogManager.getDefaultLogger()
                            .warn(TAG, "Could not retrieve Show Details from Season");
                }
                break;
        }
        return show;
    }

    protected String getShowTitle(ItemDetail episodeDetail) {
        ItemDetail showDetail = resolveShow(episodeDetail);
        return showDetail != null ? showDetail.getTitle() : null;
    }

    @Override
    protected void onPopulate(ItemDetail itemDetail) {
        txtEpisodeDescription.setText(itemDetail.getDescription());
        txtEpisodeDuration.setText(formatDuration(itemDetail));
        txtShowTitle.setText(getShowTitle(itemDetail));
        txtSeasonInfo.setText(formatSeasonInfo(itemDetail));
        txtEpisodeTitle.setText(itemDetail.getEpisodeName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AndroidSupportInjection.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on fullscreen already holding the argument value here; before the arguments are
        // read, it keeps its default of false.
        if (fullscreen) {
            setFullscreen();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return getNoTitleWindow(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is created in setupLayout; this clears the view fields bound there.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_exit)
    void onExit() {
        dismiss();
    }

    @Override
    protected void onPopulateError(String message) {
        pbItemLoad.setVisibility(View.GONE);
        dismiss();

    }

    @Override
    protected void onPostPopulate() {
        pbItemLoad.setVisibility(View.GONE);
    }

    @Override
    protected void onPrePopulate() {
        pbItemLoad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fullscreen) {
            // Only windowed dialogs are narrowed; fullscreen ones keep the size set in onCreate.
            setWidthPercentage(0.75);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ItemParams params = new ItemParams(itemId);
        params.setExpandType(ItemParams.ExpandType.ALL);

        onPrePopulate();

        // The subscription is added to the inherited compositeDisposable, which holds this
        // fragment's subscriptions.
        compositeDisposable.add(itemActions.getItem(params)
                .subscribe(itemDetail -> onDetailLoaded(itemDetail),
                        throwable -> onDetailError(throwable)));
    }

    @Override
    protected void retrieveArgumentBundle() {
        itemId = FragmentArgs.getStringArgument(this, BUNDLE_ARG_ITEM_ID);
        // A missing id dismisses the dialog, but fullscreen is still read below.
        if (StringUtils.isNullOrEmpty(itemId)) {
            LogManager.getDefaultLogger()
                    .error(TAG, "Episode item id is null/empty : Dialog fragment dismissed");
            dismiss();
        }
        fullscreen = FragmentArgs.getBooleanArgument(this, BUNDLE_ARG_FULLSCREEN, false);
    }

    @Override
    protected void setupLayout(View view) {
        unbinder = ButterKnife.bind(this, view);
    }
}
