/*
 * Prepares the next item to play after the current one and handles casting for the player screen.
 * fetchNextPlaybackItem asks the profile service for the next item and checks that it is entitled
 * to stream. It then loads the item's videos through the account (with an authorisation fallback
 * on error) or through the free-video path, and publishes a ready DownloadItem on
 * chainPlaySubject. Between onResume and onPause, a session listener tracks the cast session, and
 * startCasting loads an item onto it and opens the expanded controls. Cast features stay off when
 * the cast config disables casting or the helper reports casting unavailable.
 */
package playback2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.mediarouter.app.MediaRouteButton;

import androidx.core.util.Pair;

import app.cast.CastMediaInfoBuilder;
import app.cast.CastSessionListener;
import axis.android.sdk.chromecast.CastConfig;
import axis.android.sdk.chromecast.ChainPlayContract;
import axis.android.sdk.chromecast.ChromecastHelper;
import axis.android.sdk.chromecast.ExpandedControlsActivity;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.player.util.PlayerUtils;
import axis.android.sdk.client.util.DeviceUtils;
import axis.android.sdk.client.util.ItemDataUtils;

import axis.log.LogManager;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.jakewharton.rxrelay2.PublishRelay;

import app.download.DownloadItem;
import app.download.DownloadItemBuilder;

import app.model3.ItemDetail;
import app.model3.MediaFile;
import app.model3.NextPlaybackItem;

import com.todtv.tod.R;

import java.util.List;

import io.reactivex.SingleSource;

public class ChainPlayPresenter implements ChainPlayContract {

    public static final String TAG = "h";

    /**
     * Resource string used as the season/episode format when building TV-show subtitles.
     */
    private final String seasonEpisodeDescriptor;
    private final AccountActions accountActions;
    final private ContentActions contentActions;
    private final PlaybackAuthorisationService playbackAuthorisationService;
    /**
     * Emits CHAINPLAY_ITEM_READY with the built item; a PublishRelay never errors or completes and
     * does not replay, so subscribers miss items emitted before they subscribe.
     */
    private final PublishRelay<Pair<Event, DownloadItem>> chainPlaySubject;
    private final ResumePointService resumePointService;
    private final ChromecastHelper chromecastHelper;
    /**
     * Null until setCastConfig is called; a null config does not block casting.
     */
    private CastConfig castConfig;
    /** The connected cast session, followed while the player screen is in front. */
    private CastSession castSession;
    /**
     * Keeps castSession in step with session starts, resumptions and ends while it is registered,
     * between onResume and onPause.
     */
    private final CastSessionListener castSessionListener = new CastSessionListener() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            castSession = null;
        }
    };

    public ChainPlayPresenter(Context context, ContentActions contentActions, ResumePointService resumePointService) {
        this.contentActions = contentActions;
        this.accountActions = contentActions.getAccountActions();
        this.resumePointService = resumePointService;
        chainPlaySubject = PublishRelay.create();
        // The helper is given the application context rather than the calling screen's context.
        chromecastHelper = new ChromecastHelper((Application) context.getApplicationContext());
        playbackAuthorisationService = new PlaybackAuthorisationService(
                DeviceUtils.getDeviceName(context),
                DeviceUtils.getDeviceID(context),
                contentActions);
        // Read once at construction, so later changes to the context's resources are not picked
        // up.
        seasonEpisodeDescriptor = context.getResources().getString(R.string.season_episode_descriptor_playback);
    }

    @Override
    public void saveResumePoint(String itemId, int position) {
        // Resume points are stored only for authorized accounts; otherwise the position is
        // dropped.
        if (accountActions.isAuthorized()) {
            resumePointService.setResumePoint(itemId, position, false);
        }
    }

    @Override
    public void fetchNextPlaybackItem(String itemId) {
        ProfileActions profileActions = contentActions.getProfileActions();
        ItemParams itemParams = new ItemParams(itemId);
        // Ancestor expansion is requested; buildChainPlayItem reads the season's show title when
        // it is present.
        itemParams.setExpandType(ItemParams.ExpandType.ANCESTORS);
        // The result arrives asynchronously, and errors are only logged, so a failed lookup emits
        // nothing on chainPlaySubject.
        profileActions.getNextPlaybackItem(itemParams)
                .subscribe(this::onPlaybackItemLoaded, throwable -> logError(throwable));
    }

    @Override
    public void setCastConfig(CastConfig castConfig) {
        this.castConfig = castConfig;
    }

    @Override
    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
        if (isCastAvailable()) {
            chromecastHelper.setUpMediaRouteButton(mediaRouteButton);
        }
    }

    @Override
    public boolean isCastAvailable() {
        // Example: a null castConfig with an available helper gives true; a config with casting
        // disabled gives false whatever the helper reports.
        return (castConfig == null || !castConfig.isCastingDisabled()) && chromecastHelper.isCastAvailable();
    }

    @Override
    public void startCasting(Activity activity, DownloadItem item) {
        // Prefers the session tracked by the listener, otherwise asks the shared CastContext; with
        // no session or no remote client, nothing is loaded and the expanded controls are not
        // opened.
        CastSession session = castSession != null ? castSession
                : CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession();
        if (session != null && session.getRemoteMediaClient() != null) {
            // The item's bytes hold its resume point in milliseconds (DivaViewModel.getBytes).
            session.getRemoteMediaClient().load(new MediaLoadRequestData.Builder()
                    .setMediaInfo(CastMediaInfoBuilder.buildMediaInfo(item))
                    .setAutoplay(true)
                    .setCurrentTime(item.getBytes())
                    .build());
            // The expanded controls open once the load request is sent, without waiting for it to
            // finish.
            activity.startActivity(new Intent(activity, ExpandedControlsActivity.class));
        }
    }

    @Override
    public void onResume() {
        if (isCastAvailable()) {
            SessionManager sessionManager = CastContext.getSharedInstance().getSessionManager();
            // The current session is read before the listener is added, so a session already
            // connected before this point is known.
            castSession = sessionManager.getCurrentCastSession();
            sessionManager.addSessionManagerListener(castSessionListener, CastSession.class);
        }
    }

    @Override
    public void onPause() {
        if (isCastAvailable()) {
            // Guarded like onResume, so the shared CastContext is touched only when casting is
            // available.
            CastContext.getSharedInstance().getSessionManager().removeSessionManagerListener(castSessionListener, CastSession.class);
        }
    }

    @Override
    public int getChainPlayThreshold() {
        // 0 when the config model or its playback section is absent; otherwise the config's
        // chain-play squeeze-back value.
        int result = 0;
        ConfigModel config = contentActions.getConfigActions().getConfigModel();
        if (config != null && config.getPlayback() != null) {
            result = config.getChainPlaySqueezeBack();
        }
        return result;
    }

    @Override
    public PublishRelay<Pair<Event, DownloadItem>> getChainPlaySubject() {
        return chainPlaySubject;
    }

    protected void emitChainPlayItem(ItemDetail itemDetail, List<MediaFile> mediaFiles) {
        // Only the first media file's URL is used; with no files nothing is emitted.
        if (mediaFiles != null && !mediaFiles.isEmpty()) {
            chainPlaySubject.accept(new Pair<>(Event.CHAINPLAY_ITEM_READY, buildChainPlayItem(itemDetail, mediaFiles.get(0).getUrl())));
        }
    }

    protected void onPlaybackItemLoaded(NextPlaybackItem playbackItem) {
        // A missing next item, or one not entitled to stream, ends chain play silently with no
        // event.
        if (playbackItem != null && playbackItem.getNext() != null) {
            // if derived item is not entitled to stream, show nothing
            if (accountActions.getEntitlementsService()
                    .isItemEntitledToStream(playbackItem.getNext())) {
                // create item parameters and get videos (check for entitlement)
                final ItemParams itemParams = PlayerUtils.createItemParams(playbackItem.getNext()
                        .getItemId(), MediaFile.DeliveryType.STREAM);
                // Authorized accounts fetch entitled videos, and on error checkForVideoGuarded
                // supplies the source to continue with; other accounts use the free-video path.
                // Both routes end in emitChainPlayItem for the next item.
                if (accountActions.isAuthorized()) {
                    accountActions.getVideos(itemParams)
                            .onErrorResumeNext(throwable -> fallbackToVideoCheck(itemParams, throwable))
                            .subscribe(
                                    videos -> onEntitledVideosLoaded(playbackItem, videos),
                                    throwable -> logEntitledVideosError(throwable)
                            );
                } else {
                    contentActions.getVideoActions().getVideosFree(itemParams).subscribe(
                            videos -> onFreeVideosLoaded(playbackItem, videos),
                            throwable -> logFreeVideosError(throwable)
                    );
                }
            }
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error(TAG, throwable.getMessage(), throwable);
    }

    /**
     * Converts a failed entitled-video fetch into the playback authorisation service's own check
     * for the same item parameters.
     */
    private SingleSource<List<MediaFile>> fallbackToVideoCheck(ItemParams itemParams, Throwable throwable) throws Exception {
        return playbackAuthorisationService.checkForVideoGuarded(throwable, itemParams);
    }

    private void onEntitledVideosLoaded(NextPlaybackItem playbackItem, List check) throws Exception {
        emitChainPlayItem(playbackItem.getNext(), check);
    }

    private static void logEntitledVideosError(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error(TAG, throwable.getMessage(), throwable);
    }

    private void onFreeVideosLoaded(NextPlaybackItem playbackItem, List videos) throws Exception {
        emitChainPlayItem(playbackItem.getNext(), videos);
    }

    private static void logFreeVideosError(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error(TAG, throwable.getMessage(), throwable);
    }

    public DownloadItem buildChainPlayItem(ItemDetail model, String videoUrl) {
        // Image keys select the variant: wallpaper for background and square for thumbnail, with
        // tile or poster for the foreground depending on item type.
        String backgroundImage = ItemDataUtils.checkPutImage(model.getImages(), "wallpaper");

        String itemTitle = model.getTitle();
        String subtitle;
        String foregroundImage;
        // TV episodes get an episode-meta subtitle, the tile image and the show's title when both
        // season and show are present; other items get the poster and no subtitle.
        if (ItemDataUtils.isTvShow(model)) {
            subtitle = ItemDataUtils.getEpisodeMeta(model, seasonEpisodeDescriptor);
            foregroundImage =  ItemDataUtils.checkPutImage(model.getImages(), "tile");
            if (model.getSeason() != null) {
                if (model.getSeason().getShow() != null) {
                    // Without a season or show, the episode's own title is kept.
                    itemTitle = model.getSeason().getShow().getTitle();
                }
            }
        } else {
            foregroundImage =  ItemDataUtils.checkPutImage(model.getImages(), "poster");
            subtitle = null;
        }

        String thumbnailImage =  ItemDataUtils.checkPutImage(model.getImages(), "square");
        return new DownloadItemBuilder(model.getItemId(), model.getPath(),
                ItemDataUtils.isTvShow(model))
                .setItemId(itemTitle)
                .setSubtitle(subtitle)
                .setSortOrder(model.getSortOrder())
                .setBackgroundImage(backgroundImage)
                .setForegroundImage(foregroundImage)
                .setThumbnailImage(thumbnailImage)
                .setTitle(videoUrl)
                .build();
    }
}
