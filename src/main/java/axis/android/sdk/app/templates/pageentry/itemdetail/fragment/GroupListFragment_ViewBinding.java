/*
 * Adds the list and gradient views to the base group fragment's bindings; the base constructor
 * binds first, then these fields.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.base.fragment.BaseGroupItemFragment_ViewBinding;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class GroupListFragment_ViewBinding extends BaseGroupItemFragment_ViewBinding {
  private GroupListFragment target;

  public GroupListFragment_ViewBinding(GroupListFragment target, View view) {
    super(target, view);

    this.target = target;

    target.itemListView = Utils.findRequiredViewAsType(view, R.id.rv_list_item, "field 'itemListView'", RecyclerView.class);
    target.gradientView = Utils.findRequiredView(view, R.id.gradient_view, "field 'gradientView'");
  }

  @Override
  public void unbind() {
    GroupListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemListView = null;
    target.gradientView = null;

    // The fragment's own fields are cleared before the base clears its bindings, reversing the
    // constructor order. A second call throws at the check above.
    super.unbind();
  }
}
