package app.session;

/**
 * What the player reads of the signed-in session.
 */
public interface SessionTokenManager {

    String getSessionDevice();

    String getAccountAccessTokenValue();

    String getAccountAccessSessionIdValue();
}
