/*
 * Adds the required row title lookup on top of the base list entry binding, so a layout without
 * that id fails when bound. Unbind clears the title, then hands on to the base unbind, and a
 * second call throws.
 */
package axis.android.sdk.app.templates.pageentry.people.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder_ViewBinding;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public class PeopleEntryViewHolder_ViewBinding extends BaseListEntryViewHolder_ViewBinding {
  private PeopleEntryViewHolder target;

  public PeopleEntryViewHolder_ViewBinding(PeopleEntryViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.txtRowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PeopleEntryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRowTitle = null;

    super.unbind();
  }
}
