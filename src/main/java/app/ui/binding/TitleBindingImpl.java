/*
 * Concrete title binding over a FrameLayout root. mapBindings fills a two-slot array, with the
 * root at 0 and the view with id title at 1, which becomes the titleText field. No variables or
 * observable fields are bound, so invalidateAll, hasPendingBindings and executeBindings only set,
 * test and clear a dirty flag under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.todtv.tod.R;

public class TitleBindingImpl extends TitleBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.title, 1);
  }

  // views
  private final FrameLayout rootLayout;

  private long dirtyFlags = -1L;

  public TitleBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Two slots: one for the root, plus one for the single id in the map above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includeLayouts, viewIdIndex));
  }

  private TitleBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidate target and rebind any variable that changed after this to force update
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The value 1 marks this binding's single flag bit as dirty; requestRebind then schedules
      // the pass that clears it.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object object) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

}
