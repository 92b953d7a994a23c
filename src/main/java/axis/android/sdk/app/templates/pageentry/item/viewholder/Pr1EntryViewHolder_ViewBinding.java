/*
 * Connects a Pr1EntryViewHolder to its layout. The constructor looks up both required views by id
 * and attaches a click listener to the hero image; unbind reverses this and may run only once.
 */
package axis.android.sdk.app.templates.pageentry.item.viewholder;

import android.view.View;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Pr1EntryViewHolder_ViewBinding implements Unbinder {
  private Pr1EntryViewHolder target;

  private View heroView;

  public Pr1EntryViewHolder_ViewBinding(final Pr1EntryViewHolder target, View view) {
    this.target = target;

    View heroViewFindView = Utils.findRequiredView(view, R.id.img_hero, "field 'imgHeroView' and method 'onImageClick'");
    target.imgHeroView = Utils.castView(heroViewFindView, R.id.img_hero, "field 'imgHeroView'", ImageContainer.class);
    // Kept here so unbind can detach the listener after the holder's field has been cleared.
    heroView = heroViewFindView;
    // Filters rapid repeated taps before forwarding to onImageClick.
    heroViewFindView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    target.rowContainer = Utils.findRequiredView(view, R.id.row_entry_container, "field 'rowContainer'");
  }

  @Override
  public void unbind() {
    Pr1EntryViewHolder target = this.target;
    if (target == null) {
      // A second unbind fails here because the first call nulled target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgHeroView = null;
    target.rowContainer = null;

    heroView.setOnClickListener(null);
    heroView = null;
  }
}
