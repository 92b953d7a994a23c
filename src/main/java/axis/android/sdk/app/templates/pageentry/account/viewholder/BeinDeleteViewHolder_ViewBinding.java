/*
 * Assigns the delete TextView of a BeinDeleteViewHolder from its row view, and clears it again on
 * unbind.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public final class BeinDeleteViewHolder_ViewBinding implements Unbinder {
  private BeinDeleteViewHolder target;

  public BeinDeleteViewHolder_ViewBinding(BeinDeleteViewHolder target, View source) {
    this.target = target;
    // This is an optional lookup: if the layout has no btn_del view, the field is set to null
    // instead of throwing, so code using deleteButton must allow null.
    target.deleteButton = Utils.findOptionalViewAsType(source, R.id.btn_del, "field 'deleteButton'", TextView.class);
  }

  @Override
  public void unbind() {
    BeinDeleteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field makes a repeated unbind fail at once with
    // IllegalStateException.
    this.target = null;
    target.deleteButton = null;
  }
}
