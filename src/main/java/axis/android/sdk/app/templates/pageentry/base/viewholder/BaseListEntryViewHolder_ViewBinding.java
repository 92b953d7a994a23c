/*
 * Binds the horizontal list RecyclerView of a BaseListEntryViewHolder from the item view and nulls
 * it on unbind.
 */
package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.todtv.tod.R;

public class BaseListEntryViewHolder_ViewBinding implements Unbinder {
  private BaseListEntryViewHolder target;

  public BaseListEntryViewHolder_ViewBinding(BaseListEntryViewHolder target, View source) {
    this.target = target;

    // Required lookup: the constructor throws when the layout has no list_view_horizontal.
    target.listEntryView = Utils.findRequiredViewAsType(source, R.id.list_view_horizontal, "field 'listEntryView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseListEntryViewHolder target = this.target;
    // Unbinding twice throws, since the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listEntryView = null;
  }
}
