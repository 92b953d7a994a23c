/*
 * Concrete plan binding for a LinearLayout-rooted layout. mapBindings fills four slots: the root
 * at 0, then the plan name, billing title and billing date at 1 to 3. No variables or observables
 * are bound, so the dirty flag is the only state; invalidateAll sets it and executeBindings clears
 * it, both under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.todtv.tod.R;

public class PlanBindingImpl extends PlanBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.planName, 1);
    viewIdIndex.put(R.id.nextBillingDateTitle, 2);
    viewIdIndex.put(R.id.nextBillingDate, 3);
  }

  // views
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1L;

  public PlanBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includeLayouts, viewIdIndex));
  }

  private PlanBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base parameters run date, title, name, so slot 3 goes first and slot 1 last. For
    // example, the view with id planName sits in slot 1 and becomes the planName field.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidate target and rebind any variable that changed after this to force update
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
