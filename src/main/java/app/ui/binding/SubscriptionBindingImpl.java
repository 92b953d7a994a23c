/*
 * Concrete subscription binding for a LinearLayout-rooted layout. mapBindings fills four slots:
 * the root at 0, then the two manage buttons and the list at 1 to 3, in the same order the base
 * constructor takes them. No variables are bound, so the only state is the dirty flag under the
 * instance lock, set by invalidateAll and cleared by executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

public class SubscriptionBindingImpl extends SubscriptionBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.manageSubscription, 1);
    viewIdIndex.put(R.id.manageSubscriptionOnWeb, 2);
    viewIdIndex.put(R.id.subscriptionRV, 3);
  }

  // views
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1L;

  public SubscriptionBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includeLayouts, viewIdIndex));
  }

  private SubscriptionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots 1 and 2 are cast only to View, so these casts succeed whatever widget the layout uses
    // for the two buttons; only slot 3 must be a RecyclerView.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (View) bindings[2]
        , (RecyclerView) bindings[3]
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
        // Reports true from construction until the first executeBindings pass, because the
        // constructor sets the flag to 1.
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
