/*
 * Concrete binding for the two-switch settings layout under a ConstraintLayout root. mapBindings
 * fills seven slots: the root at 0, then the divider, title, notification label, notification
 * switch, data label and data switch at 1 to 6. The private constructor passes these to the base
 * in a different order from the slots. The class keeps only a dirty flag, since nothing is bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.todtv.tod.R;

public class SwitchSettingsBindingImpl extends SwitchSettingsBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  /**
   * The ids here use underscores while their fields use camel case. The link from id to field runs
   * through these slot numbers and the casts below, not through the names.
   */
  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.divider, 1);
    viewIdIndex.put(R.id.preferences_title, 2);
    viewIdIndex.put(R.id.allow_notification_switcher_text, 3);
    viewIdIndex.put(R.id.allow_notification_switcher, 4);
    viewIdIndex.put(R.id.allow_collect_data_switcher_text, 5);
    viewIdIndex.put(R.id.allow_collect_data_switcher, 6);
  }

  // views
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  public SwitchSettingsBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includeLayouts, viewIdIndex));
  }

  private SwitchSettingsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base order is data switch, data label, notification switch, notification label, divider,
    // title, so the slots are read as 6, 5, 4, 3, 1, 2. Swapping two of these would hand a label
    // to a switch field.
    super(bindingComponent, root, 0
        , (SwitchCompat) bindings[6]
        , (TextView) bindings[5]
        , (SwitchCompat) bindings[4]
        , (TextView) bindings[3]
        , (View) bindings[1]
        , (TextView) bindings[2]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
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
