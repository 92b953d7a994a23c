/*
 * Looks up the trailer tile's image container and title in the given view and stores them on the
 * holder's fields. unbind later nulls those fields and drops the holder, so a binding can be
 * cleared only once.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.adapter;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

/**
 * Binds the image and title of a trailer tile.
 */
public class D4ListRowItemAdapter$D4listItemViewHolder_ViewBinding implements Unbinder {
  private D4ListRowItemAdapter.D4listItemViewHolder target;

  public D4ListRowItemAdapter$D4listItemViewHolder_ViewBinding(
      D4ListRowItemAdapter.D4listItemViewHolder target, View view) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // its message.
    target.imgContainer = Utils.findRequiredViewAsType(view, R.id.imgContainer, "field 'imgContainer'", ImageContainer.class);
    target.txtTitle = Utils.findRequiredViewAsType(view, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    D4ListRowItemAdapter.D4listItemViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // With target cleared first, a second unbind fails the null check above and throws.
    this.target = null;

    target.imgContainer = null;
    target.txtTitle = null;
  }
}
