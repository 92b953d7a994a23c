package axis.android.sdk.chromecast;

/**
 * The app's cast manager, as injected into MainActivity: the chain-play presenter that follows a
 * cast session (app.di4.ChromecastModule hands out playback2.ChainPlayPresenter as it).
 */
public interface CastManager {
}
