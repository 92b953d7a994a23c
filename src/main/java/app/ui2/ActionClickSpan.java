/*
 * Makes a range of text clickable: a tap hands the stored payload to the listener given at
 * construction, which is used as a UnaryAction, and drawing applies an optional link color and the
 * underline setting.
 */
package app.ui2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.callbacks.UnaryAction;

public abstract class ActionClickSpan<T extends Object, S extends Object> extends ClickableSpan {
    private boolean underlined = false;
    private UnaryAction<T> action;
    private int linkColor;
    private final T payload;

    public ActionClickSpan(T payload, S listener) {
        this.payload = payload;
        try {
            this.action = (UnaryAction<T>) listener;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Action1 not implemented");
        }
    }
    public void setLinkColor(int value) {
        linkColor = value;
    }

    @Override
    public void onClick(View view) {
        this.action.call(this.payload);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // A link color of 0, the value until setLinkColor is called, leaves the paint's current
        // color unchanged.
        if (linkColor != 0) {
            textPaint.setColor(linkColor);
        }
        // The underlined field starts false and nothing in this class changes it.
        textPaint.setUnderlineText(this.underlined);
    }
}
