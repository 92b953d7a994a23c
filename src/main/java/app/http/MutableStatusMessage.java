/*
 * Message whose status code and reason phrase can also be set.
 */
package app.http;

public interface MutableStatusMessage extends MutableHttpMessage, ReasonedHttpMessage {
    void setStatus(short status);
    void setReason(String reason);
}
