/*
 * Fills the initials and name TextViews of ProfileHeaderViewHolder from its layout and clears both
 * on unbind. Both lookups are required, so a missing id or a non-TextView throws at binding time,
 * and calling unbind twice throws IllegalStateException.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class ProfileHeaderViewHolder_ViewBinding implements Unbinder {
  private ProfileHeaderViewHolder target;

  public ProfileHeaderViewHolder_ViewBinding(ProfileHeaderViewHolder target, View source) {
    this.target = target;

    target.txtNameInitials = Utils.findRequiredViewAsType(source, R.id.txt_name_initials, "field 'txtNameInitials'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNameInitials = null;
    target.txtName = null;
  }
}
