/*
 * Message that also exposes a reason phrase.
 */
package app.http;

public interface ReasonedHttpMessage extends HttpMessage {
    String getReason();
}
