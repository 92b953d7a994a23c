/*
 * Fills the three TextView fields of a credits row holder from its layout and clears them on
 * unbind. The constructor fails if any id is missing or is not a TextView. A second unbind throws
 * because the target reference is dropped on the first call.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class D8ListRowItemAdapter$CreditsListItemViewHolder_ViewBinding implements Unbinder {
  private D8ListRowItemAdapter.CreditsListItemViewHolder target;

  public D8ListRowItemAdapter$CreditsListItemViewHolder_ViewBinding(
      D8ListRowItemAdapter.CreditsListItemViewHolder target, View view) {
    this.target = target;

    target.txtNameInitials = Utils.findRequiredViewAsType(view, R.id.txt_name_initials, "field 'txtNameInitials'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(view, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtCharacter = Utils.findRequiredViewAsType(view, R.id.txt_character, "field 'txtCharacter'", TextView.class);
  }

  @Override
  public void unbind() {
    D8ListRowItemAdapter.CreditsListItemViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the check above catches any repeat call.
    this.target = null;

    target.txtNameInitials = null;
    target.txtName = null;
    target.txtCharacter = null;
  }
}
