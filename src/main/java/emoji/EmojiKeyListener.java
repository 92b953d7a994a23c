/*
 * KeyListener decorator that forwards every call to a wrapped listener. The exception is key-down
 * events, which are first offered to EmojiCompat through a replaceable checker; the delegate sees
 * a key-down only when the checker returns false.
 */
package emoji;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

final class EmojiKeyListener implements KeyListener {
    private final KeyListener delegate;
    private final KeyEventChecker checker;

    EmojiKeyListener(KeyListener delegate) {
        this(delegate, new KeyEventChecker());
    }

    /**
     * Accepting the checker lets another implementation replace the default one, which calls
     * EmojiCompat directly.
     */
    EmojiKeyListener(KeyListener delegate, KeyEventChecker checker) {
        this.delegate = delegate;
        this.checker = checker;
    }

    public void clearMetaKeyState(View view, Editable content, int states) {
        this.delegate.clearMetaKeyState(view, content, states);
    }

    public int getInputType() {
        return this.delegate.getInputType();
    }

    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // Short-circuit order matters here: an event the checker handles never reaches the
        // delegate.
        return this.checker.handleKeyEvent(text, keyCode, event) || this.delegate.onKeyDown(view, text, keyCode, event);
    }

    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return this.delegate.onKeyOther(view, text, event);
    }

    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(view, text, keyCode, event);
    }

    public static class KeyEventChecker {
        public boolean handleKeyEvent(Editable editable, int keyCode, KeyEvent event) {
            return EmojiCompat.handleOnKeyDown(editable, keyCode, event);
        }
    }
}
