/*
 * Message whose content can be replaced and whose headers can be added.
 */
package app.http;

public interface MutableHttpMessage extends HttpMessage {
    void setContent(byte[] content);

    void put(String key, String value);
}
