/*
 * Descriptor message whose descriptor, headers and content can be changed.
 */
package app.http;

public interface MutableDescriptor extends MutableHttpMessage, DescriptorReader {
    void setDescriptor(String descriptor);
}
