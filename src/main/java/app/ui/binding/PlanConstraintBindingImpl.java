/*
 * Concrete plan binding for a ConstraintLayout-rooted layout that registers the same three ids at
 * the same slots as PlanBindingImpl. It fills the same base fields, so callers see no difference
 * between the two. As in that class, the dirty flag is set by invalidateAll and cleared by
 * executeBindings under the instance lock, and nothing else is bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.todtv.tod.R;

public class PlanConstraintBindingImpl extends PlanBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.planName, 1);
    viewIdIndex.put(R.id.nextBillingDateTitle, 2);
    viewIdIndex.put(R.id.nextBillingDate, 3);
  }

  // views
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  public PlanConstraintBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Four slots: the root at 0 plus one slot for each of the three ids mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includeLayouts, viewIdIndex));
  }

  private PlanConstraintBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // This cast to ConstraintLayout is the only difference from PlanBindingImpl. Constructing this
    // class over a layout whose root is another type fails here with a ClassCastException.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so that the binding can later be fetched from that
    // view.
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
