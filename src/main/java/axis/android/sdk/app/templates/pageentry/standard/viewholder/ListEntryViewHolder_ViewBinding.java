/*
 * Adds the row title and the custom tag line to the base list entry binding. Both lookups are
 * optional, matching the holder's nullable fields, so a layout without either id leaves that field
 * null. Unbind clears both before the base unbind, and a second call throws.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder_ViewBinding;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public class ListEntryViewHolder_ViewBinding extends BaseListEntryViewHolder_ViewBinding {
  private ListEntryViewHolder target;

  public ListEntryViewHolder_ViewBinding(ListEntryViewHolder target, View view) {
    super(target, view);
    this.target = target;

    target.txtRowTitle = Utils.findOptionalViewAsType(view, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
    target.txtCustomTagLine = Utils.findOptionalViewAsType(view, R.id.txt_row_custom_tag_line, "field 'txtCustomTagLine'", TextView.class);
  }

  @Override
  public void unbind() {
    ListEntryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRowTitle = null;
    target.txtCustomTagLine = null;

    super.unbind();
  }
}
