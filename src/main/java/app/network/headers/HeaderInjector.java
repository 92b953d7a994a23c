/*
 * Declares two setters: one takes an auth token, the other a header name and value pair.
 */
package app.network.headers;

public interface HeaderInjector {

    void setAuthToken(String authToken);

    void addHeader(String name, String value);

}
