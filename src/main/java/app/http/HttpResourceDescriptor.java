/*
 * Message with a descriptor that starts as "*" and can be replaced by any non-null string.
 */
package app.http;

public class HttpResourceDescriptor extends BasicHttpMessage implements MutableDescriptor {
    private String descriptor = "*";

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(String descriptor) throws IllegalArgumentException {
        // Rejecting null means getDescriptor never returns null.
        if (descriptor == null) throw new IllegalArgumentException("http resource descriptor must not be null");
        this.descriptor = descriptor;
    }
}
