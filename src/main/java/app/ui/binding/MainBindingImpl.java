/*
 * Concrete binding for a layout rooted in a CoordinatorLayout. The public constructor has
 * ViewDataBinding.mapBindings collect the root and six id'd views into a seven-slot array, and the
 * private constructor casts each slot into the base-class fields. The layout binds no variables or
 * observables, so a rebind only clears the dirty flag. invalidateAll, hasPendingBindings and
 * executeBindings share that flag under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.todtv.tod.R;

public class MainBindingImpl extends MainBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so the
   * indices here run from 1 to 6 and the array size passed below must stay at 7.
   */
  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.recyclerView, 1);
    viewIdIndex.put(R.id.appBar, 2);
    viewIdIndex.put(R.id.toolbar, 3);
    viewIdIndex.put(R.id.beinLogo, 4);
    viewIdIndex.put(R.id.closeBtn, 5);
    viewIdIndex.put(R.id.neverMissMoment, 6);
  }

  // views
  private final CoordinatorLayout rootLayout;

  /**
   * Starts with every bit set, but the constructor's invalidateAll call overwrites it with 1
   * before any caller can read it.
   */
  private long dirtyFlags = -1L;

  public MainBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includeLayouts, viewIdIndex));
  }

  private MainBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each slot is cast to the type its view has in the layout and passed in the base's parameter
    // order. For example, slot 4 (the logo id) goes to brandLogo and slot 5 (closeBtn) goes to
    // closeButton.
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[2]
        , (ImageView) bindings[4]
        , (ImageView) bindings[5]
        , (TextView) bindings[6]
        , (RecyclerView) bindings[1]
        , (Toolbar) bindings[3]
        );
    this.rootLayout = (CoordinatorLayout) bindings[0];
    // Clears the tag that mapBindings used to recognise the root; setRootTag then stores this
    // binding on the root view.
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
