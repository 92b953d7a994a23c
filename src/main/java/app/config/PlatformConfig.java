package app.config;

/**
 * The platform this build is made for.
 */
public final class PlatformConfig {

    public static final Platform defaultPlatform = Platform.GOOGLE;

    private PlatformConfig() {
    }
}
