/*
 * Concrete countdown binding with no bound variables: it maps the views of its layout into the
 * fields of CountdownBinding and tracks only whether a rebind is pending. Construction runs
 * mapBindings over the root to fill an eight-slot array, picks views out by slot, tags the root
 * and calls invalidateAll. executeBindings only clears the dirty flags, so a rebind changes no
 * view, and the flags only feed hasPendingBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.playback.params.ViewIds;
import axis.android.sdk.uicomponents.widget.CircularCountdown;

public class CountdownPanelBinding extends CountdownBinding {

    /**
     * There are no included layouts, so mapBindings receives null for includes.
     */
    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root view,
        // which becomes buttons.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(ViewIds.imageView, 1);
        VIEWS_WITH_IDS.put(ViewIds.timeText, 2);
        VIEWS_WITH_IDS.put(ViewIds.countdownSubtitleText, 3);
        VIEWS_WITH_IDS.put(ViewIds.footerText, 4);
        VIEWS_WITH_IDS.put(ViewIds.countdownContainer, 5);
        VIEWS_WITH_IDS.put(ViewIds.countdown, 6);
        VIEWS_WITH_IDS.put(ViewIds.countdownTitleText, 7);
    }

    /**
     * Starts at -1 with all bits set; invalidateAll then sets it to 0x1 and executeBindings sets
     * it to 0, so any nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1;

    public CountdownPanelBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the slot count: the root at slot 0 plus the seven ids above at slots 1 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEWS_WITH_IDS));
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
            dirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Accepts any variable id, stores nothing and reports true in every case.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private CountdownPanelBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // No local fields are observed. Slots are cast by the indexes set in VIEWS_WITH_IDS, so
        // countdownTitleText at slot 7 becomes titleText and countdownSubtitleText at slot 3
        // becomes subtitleText.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (ImageView) bindings[1]
                , (CircularCountdown) bindings[6]
                , (RelativeLayout) bindings[5]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[4]
        );
        // Clears the tag of the slot 0 view before setRootTag stores this binding on the root.
        this.buttons.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
