/*
 * Message that also records a status code and a reason phrase.
 */
package app.http;

public class StatusHttpMessage extends BasicHttpMessage implements MutableStatusMessage{
    private short status;
    private String reason;

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void setStatus(short status) {
        this.status = status;
    }

    @Override
    public void setReason(String reason) {
        this.reason = reason;
    }
}
