/*
 * Concrete web view binding over a CoordinatorLayout root. mapBindings fills seven slots: the root
 * at 0, then the app bar, toolbar, back image, refresh layout, WebView and progress bar at 1 to 6.
 * The private constructor casts each slot into its base field, then tags the root and requests an
 * initial rebind. Since no variables are bound, that rebind only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.todtv.tod.R;

public class WebViewBindingImpl extends WebViewBindingBase {

  private static final ViewDataBinding.IncludedLayouts includeLayouts = null;

  /**
   * Slot numbers follow the layout's view order from 1 to 6; slot 0 is reserved for the root,
   * which is why the array size passed below is 7.
   */
  private static final SparseIntArray viewIdIndex = new SparseIntArray();

  static {
    viewIdIndex.put(R.id.appBar, 1);
    viewIdIndex.put(R.id.toolbar, 2);
    viewIdIndex.put(R.id.backBtn, 3);
    viewIdIndex.put(R.id.refresh, 4);
    viewIdIndex.put(R.id.webView, 5);
    viewIdIndex.put(R.id.progress, 6);
  }

  // views
  private final CoordinatorLayout rootLayout;

  private long dirtyFlags = -1L;

  public WebViewBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includeLayouts, viewIdIndex));
  }

  private WebViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base order is app bar, back, progress, refresh, toolbar, web view, so the slots are read
    // as 1, 3, 6, 4, 2, 5.
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[1]
        , (ImageView) bindings[3]
        , (ContentLoadingProgressBar) bindings[6]
        , (SwipeRefreshLayout) bindings[4]
        , (Toolbar) bindings[2]
        , (WebView) bindings[5]
        );
    this.rootLayout = (CoordinatorLayout) bindings[0];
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
    // This lock pairs with the ones in invalidateAll and hasPendingBindings, so the flag is always
    // read and written under the same monitor. Clearing it to 0 makes hasPendingBindings report
    // false until the next invalidateAll.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

}
