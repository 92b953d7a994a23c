/*
 * Concrete sign-up binding. mapBindings fills three slots, with the root at 0, the text view at 1
 * and the button at 2, and the constructor hands all three to the base, the root included. The
 * dirty flag is the only state: invalidateAll sets it and requests a rebind, and executeBindings
 * clears it because nothing is bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.todtv.tod.R;

public class SignUpBindingImpl extends SignUpBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.text, 1);
    viewIdIndex.put(R.id.btnSignUp, 2);
  }

  private long dirtyFlags = -1L;

  public SignUpBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // The array size 3 covers the root plus the two ids registered above; adding an id to the map
    // requires raising this count so that its slot stays in range.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includeLayouts, viewIdIndex));
  }

  private SignUpBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[1]
        );
    // rootLayout is the inherited field, which already holds slot 0 because the super call ran
    // first, so the tag that mapBindings relied on is cleared on that view.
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
