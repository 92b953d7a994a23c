/*
 * Read-only view of a message's headers and byte content.
 */
package app.http;

import java.util.Iterator;

public interface HttpMessage {
    boolean containsHeader(String key);

    Iterator<String> headerNames();

    byte[] getContent();

    String getHeader(String key);
}
