/*
 * Concrete raw-typed subclass that only forwards the payload and listener to ActionClickSpan.
 */
package app.ui2;

public class ActionClickSpanImpl<T, S> extends ActionClickSpan {
    public ActionClickSpanImpl(Object payload, Object listener) {
        super(payload, listener);
    }
}
