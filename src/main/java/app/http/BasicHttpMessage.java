/*
 * Stores a message body and headers, with header names matched case-insensitively.
 */
package app.http;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class BasicHttpMessage implements MutableHttpMessage {
    private byte[] content;
    /**
     * "Content-Type" and "content-type" are the same key: put replaces the value but keeps the
     * first spelling, and headerNames yields names in this order through a read-only iterator.
     */
    private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public boolean containsHeader(String key) {
        return headers.containsKey(key);
    }

    @Override
    public Iterator<String> headerNames() {
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public void setContent(byte[] content) {
        // The array is stored by reference, not copied.
        this.content = content;
    }

    @Override
    public String getHeader(String key) {
        String h = headers.get(key);
        // A missing header reads as an empty string; use containsHeader to tell absent from empty.
        return h == null ? "" : h;
    }

    @Override
    public void put(String key, String value) {
        headers.put(key, value);
    }
}
