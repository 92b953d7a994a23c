/*
 * Concrete rating binding with no variables: mapBindings fills a three-slot array with the root
 * LinearLayout at slot 0, the spacer at slot 1 and the rating bar at slot 2. The root is kept in a
 * private field, not exposed. The dirty flags only report whether executeBindings has run since
 * the last invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.playback.params.ViewIds;
import axis.android.sdk.uicomponents.widget.AxisRatingBar;

public class RatingPopoverBinding extends RatingBarBinding {

    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;


    static {
        // The ids map to slots 1 and 2; slot 0 holds the root.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(ViewIds.spacer, 1);
        VIEWS_WITH_IDS.put(ViewIds.ratingBar, 2);
    }
    /**
     * The root from slot 0. RatingBarBinding has no field for it, so it is reachable only inside
     * this class.
     */
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public RatingPopoverBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private RatingPopoverBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // No local fields are observed; the spacer and the rating bar are cast from slots 1 and 2
        // in the order the super constructor takes them.
        super(bindingComponent, root, 0
                , (Space) bindings[1]
                , (AxisRatingBar) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag, then stores this binding as the root tag and invalidates so that
        // a pass is pending.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
