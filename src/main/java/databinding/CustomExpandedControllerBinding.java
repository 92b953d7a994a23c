/*
 * Binds the expanded cast controller layout without variables or expressions. A static table gives
 * each view id a slot in the array that mapBindings fills. The constructor passes that array to
 * ExpandedControllerBinding, which casts the slots into its view fields. The dirty flag only
 * records whether a binding pass is pending.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.todtv.tod.R;

/**
 * Binding of custom_expanded_controller: it binds no expressions, it only maps the views.
 */
public class CustomExpandedControllerBinding extends ExpandedControllerBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The order must match the slots ExpandedControllerBinding reads: position i maps to slot
        // i + 1, e.g. backgroundImage to slot 1 and positionText to slot 17.
        int[] ids = {R.id.backgroundImage, R.id.backdrop, R.id.overlay, R.id.closeButton, R.id.castTitleText,
                R.id.castButton, R.id.titleText, R.id.descriptionTitleText, R.id.descriptionText,
                R.id.bufferingIndicator, R.id.controlsPanel, R.id.rewindButton, R.id.playButton,
                R.id.pauseButton, R.id.stopButton, R.id.seekBar, R.id.positionText};
        for (int i = 0; i < ids.length; i++) {
            sViewsWithIds.put(ids[i], i + 1);
        }
    }

    private long dirtyFlags = -1;

    public CustomExpandedControllerBinding(DataBindingComponent bindingComponent, View root) {
        // The size 18 covers slots 0 to 17.
        super(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
