package app.config;

/**
 * The store platform a build is made for: Google Play with Google services, or Huawei's without
 * them (no Play Services check, no Cast, no voice search, the editorial page instead of the
 * subscribe promo).
 */
public enum Platform {
    GOOGLE,
    HUAWEI
}
