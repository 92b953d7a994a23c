/*
 * Binds the more-episodes button of MoreEpisodesViewHolder from its layout and clears it on
 * unbind. A second unbind throws.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class MoreEpisodesViewHolder_ViewBinding implements Unbinder {
  private MoreEpisodesViewHolder target;

  public MoreEpisodesViewHolder_ViewBinding(MoreEpisodesViewHolder target, View source) {
    this.target = target;

    // Throws if btn_more_episodes is missing or is not a Button.
    target.moreEpisodesButton = Utils.findRequiredViewAsType(source, R.id.btn_more_episodes, "field 'moreEpisodesButton'", Button.class);
  }

  @Override
  public void unbind() {
    MoreEpisodesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreEpisodesButton = null;
  }
}
