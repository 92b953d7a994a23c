/*
 * Builds playback objects, several of which need the app id and version held here: the presenter
 * and the authorisation service both receive them with a ContentActions. Two static methods turn a
 * context object into a ViewModelProvider.Factory through ViewModelFactories. The remaining
 * methods adapt an Android service or wrap objects they are given.
 */
package app.di4;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.ViewModelProvider;

import app.config.Platform;
import app.config.PlatformConfig;
import app.download3.DownloadActions;
import app.playback.params.DivaViewModel;
import app.playback.tracking.PlaybackAnalyticsTracker;
import app.playback2.PlaybackPresenter;
import playback.PlaybackViewModel;
import playback.SessionPlayerContext;
import app.ui4.ViewModelFactories;
import app.util.DialogLauncher;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import dialog.ErrorMessageDialog;

public class PlaybackModule {
    private final String appVersion;
    private final String appId;

    /**
     * Parameters come id first, version second, and both constructors that use them receive them
     * in that same id, version order.
     */
    public PlaybackModule(String appId, String appVersion) {
        this.appVersion = appVersion;
        this.appId = appId;
    }

    static ViewModelProvider.Factory createAccountViewModelFactory(
            ViewModelFactories factories, SessionPlayerContext context) {
        return factories.forViewModel(context);
    }

    static ViewModelProvider.Factory createHomeViewModelFactory(
            ViewModelFactories factories, PlaybackViewModel context) {
        return factories.forViewModel(context);
    }

    PlaybackPresenter createPlaybackManager(
            PlaybackAnalyticsTracker tracker,
            ContentActions contentActions,
            DownloadActions downloadActions) {
        return new PlaybackPresenter(appId, appVersion, contentActions, downloadActions, tracker);
    }

    AudioManager provideAudioManager(Application application) {
        // getSystemService returns Object, so the result is cast; AUDIO_SERVICE is the key for the
        // AudioManager service.
        return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    DialogLauncher provideTimeProvider() {
        // Each call returns a new ErrorMessageDialog, seen by callers only through the
        // DialogLauncher type.
        return new ErrorMessageDialog();
    }

    PlaybackAuthorisationService providePlaybackAuthorisationService(
            ContentActions actionsDecorator) {
        // The given ContentActions is passed on with the id and version; createPlaybackManager
        // uses the same three values.
        return new PlaybackAuthorisationService(appId, appVersion, actionsDecorator);
    }

    PlaybackHelper providePlaybackHelper(
            PlaybackAuthorisationService service, ContentActions actionsDecorator) {
        // The last flag is off on Huawei builds
        return new PlaybackHelper(
                service, actionsDecorator, PlatformConfig.defaultPlatform != Platform.HUAWEI);
    }

    DivaViewModel bindPlaybackController(PlaybackPresenter manager) {
        // Returns the presenter itself, so a DivaViewModel request resolves to the very
        // PlaybackPresenter passed in.
        return manager;
    }

    PlaybackAnalyticsTracker provideTrackingActions(ContentActions actionsDecorator) {
        // The tracker is built from the analytics and page actions that the given ContentActions
        // exposes, each read once here.
        return new PlaybackAnalyticsTracker(
                actionsDecorator.getAnalyticsActions(), actionsDecorator.getPageActions());
    }
}
