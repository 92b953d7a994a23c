package axis.android.sdk.chromecast;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

import app.download.DownloadItem;

/**
 * The app's cast manager, as injected into MainActivity: the chain-play presenter that follows a
 * cast session (app.di4.ChromecastModule hands out playback2.ChainPlayPresenter as it).
 * The player screen (axis.android.sdk.player.PlayerActivity) sets it up with its cast button and
 * hands it the item to cast once a cast session connects.
 */
public interface CastManager {

    void setCastConfig(CastConfig castConfig);

    void setUpMediaRouteButton(MediaRouteButton mediaRouteButton);

    /** Casting is available where the config allows it and the Cast framework runs. */
    boolean isCastAvailable();

    /** Loads the item on the connected cast device and shows its expanded controls. */
    void startCasting(Activity activity, DownloadItem item);

    /** Follows the cast sessions while the screen is in front. */
    void onResume();

    void onPause();
}
