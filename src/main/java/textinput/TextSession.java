/*
 * A text session that takes range updates, reports whether it is active or composing, commits a
 * selection and can be reset.
 */
package textinput;

import app.profile.contract.ProfileEventListener;
import selection.Selection;

public interface TextSession {

    void setListener(ProfileEventListener listener);

    boolean isActive();

    SessionUpdate update(TextRange range);

    boolean isComposing();

    boolean commit(Selection selection);

    Selection getSelection();

    void setText(CharSequence text);

    void reset();
}
