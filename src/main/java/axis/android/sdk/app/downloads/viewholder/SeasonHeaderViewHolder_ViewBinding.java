/*
 * Binds the season heading's item_title TextView and clears it on unbind. A missing or wrongly
 * typed view throws during binding, and a second unbind throws IllegalStateException.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class SeasonHeaderViewHolder_ViewBinding implements Unbinder {
  private SeasonHeaderViewHolder target;

  public SeasonHeaderViewHolder_ViewBinding(SeasonHeaderViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SeasonHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
