/*
 * Extends the list item summary binding with four more views. The extra details and badge lookups
 * are optional, so those fields stay null when a layout lacks the ids. The title container and
 * play icon use a plain findViewById and are null in the same case. Unbind clears these four
 * fields before the base class clears its own, and a second call throws.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public final class BeinListItemSummaryViewHolder_ViewBinding extends ListItemSummaryViewHolder_ViewBinding {
  private BeinListItemSummaryViewHolder target;

  public BeinListItemSummaryViewHolder_ViewBinding(BeinListItemSummaryViewHolder target,
      View view) {
    super(target, view);
    this.target = target;

    target.txtExtraDetails = Utils.findOptionalViewAsType(view, R.id.txt_extra_details, "field 'txtExtraDetails'", TextView.class);
    target.txtBadge = Utils.findOptionalViewAsType(view, R.id.txt_badge, "field 'txtBadge'", TextView.class);
    target.container = view.findViewById(R.id.title_container);
    target.playIcon = view.findViewById(R.id.img_play);
  }

  @Override
  public void unbind() {
    BeinListItemSummaryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtExtraDetails = null;
    target.txtBadge = null;
    target.container = null;
    target.playIcon = null;

    super.unbind();
  }
}
