/*
 * Concrete ContainerBinding whose layout has no ids to look up: mapBindings fills a one-slot array
 * with the root, which becomes container. It binds no variables, so executeBindings only clears
 * the dirty flags, and hasPendingBindings reports whether they are nonzero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PlaceholderBinding extends ContainerBinding {

    private static final IncludedLayouts INCLUDES = null;
    /**
     * Both maps are null because the only view needed is the root in slot 0.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = null;

    /**
     * Holds -1 until the constructor's invalidateAll sets 0x1; executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;

    public PlaceholderBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS));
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

    private PlaceholderBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // With no observed fields, the root in slot 0 is cast to FrameLayout and stored as
        // container. Its tag is then cleared and replaced by the root tag for this binding.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
        );
        this.container.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
