package axis.android.sdk.chromecast;

/**
 * The player screen's cast settings: whether the account's config turns casting off on mobile
 * (app.deeplink.SignInPresenter.isCastingDisabled, read when the screen is injected).
 */
public class CastConfig {

    private final boolean castingDisabled;

    public CastConfig(boolean castingDisabled) {
        this.castingDisabled = castingDisabled;
    }

    public boolean isCastingDisabled() {
        return castingDisabled;
    }
}
