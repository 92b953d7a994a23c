/*
 * Input filter that runs inserted text through EmojiCompat so that emoji are replaced with emoji
 * spans as text comes in. In load states 0 and 3 it instead registers a callback. That callback
 * holds the view and filter only weakly; once initialization completes, it re-processes the view's
 * whole text and keeps the selection, but only if this filter is still installed on the view.
 */
package emoji;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiInputFilter implements InputFilter {
    private EmojiCompat.InitCallback callback;
    private final TextView textView;

    EmojiInputFilter(TextView view) {
        this.textView = view;
    }

    private EmojiCompat.InitCallback getCallback() {
        // Created lazily and then reused, so repeated filter calls register the same callback
        // object.
        if (this.callback == null) {
            this.callback = new EmojiInputFilter.WeakFilterCallback(this.textView, this);
        }
        return this.callback;
    }

    /**
     * A negative index counts as absent. When both are present, a range is selected; otherwise the
     * cursor goes to whichever one exists. For example, start -1 and end 5 puts the cursor at 5,
     * and two negatives leave the selection untouched.
     */
    static void setSelectionSafely(Spannable s, int start, int end) {
        if (start >= 0 && end >= 0) {
            android.text.Selection.setSelection(s, start, end);
        } else if (start >= 0) {
            android.text.Selection.setSelection(s, start);
        } else if (end >= 0) {
            android.text.Selection.setSelection(s, end);
        }
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean textViewIsBound;
        // The layout editor preview gets the text back unchanged.
        if (this.textView.isInEditMode()) {
            return source;
        }
        switch (EmojiCompat.get().getLoadState()) {
            case 0:
                break;
            case 1:
                boolean hasNoExistingSpans = dend == 0 && dstart == 0 && dest.length() == 0;
                // Processing is skipped only when the destination is empty with a zero-width range
                // at 0 and the source is the view's own current text.
                if (!hasNoExistingSpans || source != this.textView.getText()) {
                    textViewIsBound = true;

                } else {
                    textViewIsBound = false;
                }
                if (textViewIsBound && source != null) {
                    if (start != 0 || end != source.length()) {
                        // Trims the source to the inserted range so that process sees only the new
                        // characters.
                        source = source.subSequence(start, end);
                    }
                    source = EmojiCompat.get().process(source, 0, source.length());
                }
                return source;
            case 3:
                break;
            default:
                return source;
        }
        EmojiCompat.get().registerInitCallback(getCallback());
        return source;
    }

    private static class WeakFilterCallback extends EmojiCompat.InitCallback {
        private final Reference<EmojiInputFilter> filterRef;
        private final Reference<TextView> textRef;

        WeakFilterCallback(TextView textView, EmojiInputFilter filter) {
            // Weak references let the view and filter be collected while this callback stays
            // registered.
            this.textRef = new WeakReference(textView);
            this.filterRef = new WeakReference(filter);
        }

        private boolean hasFilter(TextView textView, EmojiInputFilter filter) {
            InputFilter[] filters;
            if (!(filter == null || textView == null || (filters = textView.getFilters()) == null)) {
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == filter) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void onInitialized() {
            super.onInitialized();
            TextView textView = this.textRef.get();
            // Also returns when the view was collected, since hasFilter is false for a null view.
            if (!hasFilter(textView, (EmojiInputFilter) this.filterRef.get())) {
                return;
            }
            if (textView.isAttachedToWindow()) {
                CharSequence original = textView.getText();
                CharSequence replaced = EmojiCompat.get().process(original);
                // The text is replaced only when process returned a different object. The
                // selection is read from that result before setText.
                if (original != replaced) {
                    int selStart = Selection.getSelectionStart(replaced);
                    int selEnd = Selection.getSelectionEnd(replaced);
                    textView.setText(replaced);
                    if (replaced instanceof Spannable) {
                        EmojiInputFilter.setSelectionSafely((Spannable) replaced, selStart, selEnd);
                    }
                }
            }
        }
    }
}
