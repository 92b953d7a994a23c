/*
 * Header-and-body message that also exposes a descriptor string.
 */
package app.http;

public interface DescriptorReader extends HttpMessage {
    String getDescriptor();
}
