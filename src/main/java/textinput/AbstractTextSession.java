/*
 * Gives TextSession no-op defaults: the listener, text and reset calls do nothing, and the status
 * checks and commit return false, leaving update and getSelection to subclasses.
 */
package textinput;

import app.profile.contract.ProfileEventListener;
import selection.Selection;

public abstract class AbstractTextSession implements TextSession {

    @Override
    public void setListener(ProfileEventListener listener) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isComposing() {
        return false;
    }

    @Override
    public boolean commit(Selection selection) {
        return false;
    }

    @Override
    public void setText(CharSequence text) {
    }

    @Override
    public void reset() {
    }
}
