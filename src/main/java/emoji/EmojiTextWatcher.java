/*
 * Text watcher that processes newly inserted text of an EditText with EmojiCompat, limited to the
 * inserted range. If EmojiCompat cannot process yet, a callback holding the EditText weakly
 * re-processes the whole text once initialization completes, keeping the selection. setEnabled
 * switches this on and off and re-processes the text when re-enabled.
 */
package emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {
    private EmojiCompat.InitCallback callback;
    private final boolean useDefaultEmoji;
    /**
     * Passed unchanged to every process call; nothing in this class alters either bound.
     */
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int minEmojiCount = 0;
    private boolean enabled;
    private final EditText editText;

    EmojiTextWatcher(EditText editText, boolean useDefaultEmoji) {
        this.editText = editText;
        this.useDefaultEmoji = useDefaultEmoji;
        this.enabled = true;
    }

    private EmojiCompat.InitCallback getCallback() {
        if (this.callback == null) {
            this.callback = new EmojiTextWatcher.EditTextCallback(this.editText);
        }
        return this.callback;
    }

    static void updateEditText(EditText editText, int emojiReplaceStrategy) {
        // Acts only for strategy 1 and a non-null EditText that is attached to a window. The
        // callback always passes 1, while setEnabled passes the current load state.
        if (emojiReplaceStrategy == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            int selStart = Selection.getSelectionStart(editable);
            int selEnd = Selection.getSelectionEnd(editable);
            // Processes the editable in place, then restores the saved selection.
            EmojiCompat.get().process(editable);
            EmojiInputFilter.setSelectionSafely(editable, selStart, selEnd);
        }
    }

    private boolean shouldSkip() {
        return !this.enabled || (!this.useDefaultEmoji && !EmojiCompat.isConfigured());
    }

    public void afterTextChanged(Editable s) {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            // Unregisters on every change but keeps the callback object, so getCallback reuses it
            // later.
            if (this.callback != null) {
                EmojiCompat.get().unregisterInitCallback(this.callback);
            }
            this.enabled = enabled;
            if (this.enabled) {
                updateEditText(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only growing or same-length edits are processed. For example, typing one character at 4
        // (before 0, count 1) processes 4 to 5, while a deletion (before 1, count 0) is skipped.
        if (!this.editText.isInEditMode() && !shouldSkip() && before <= count && (s instanceof Spannable)) {
            switch (EmojiCompat.get().getLoadState()) {
                case 0:
                    break;
                case 1:
                    EmojiCompat.get().process((Spannable) s, start, start + count, this.maxEmojiCount, this.minEmojiCount);
                    return;
                case 3:
                    break;
                default:
                    return;
            }
            EmojiCompat.get().registerInitCallback(getCallback());
        }
    }

    private static class EditTextCallback extends EmojiCompat.InitCallback {
        private final Reference<EditText> textViewRef;

        EditTextCallback(EditText editText) {
            this.textViewRef = new WeakReference(editText);
        }

        public void onInitialized() {
            super.onInitialized();
            EmojiTextWatcher.updateEditText((EditText) this.textViewRef.get(), 1);
        }
    }
}
