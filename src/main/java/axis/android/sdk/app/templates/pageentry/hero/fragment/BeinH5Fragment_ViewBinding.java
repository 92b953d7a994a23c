/*
 * Extends the H1Fragment binding: the base constructor binds its fields first, then this class
 * adds the optional watch-now button and arrow image, which stay null if the layout lacks them.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public final class BeinH5Fragment_ViewBinding extends H1Fragment_ViewBinding {
  private BeinH5Fragment target9;

  public BeinH5Fragment_ViewBinding(BeinH5Fragment target, View source) {
    super(target, source);
    this.target9 = target;
    target.btnWatchNow = Utils.findOptionalViewAsType(source, R.id.btn_watch_now, "field 'btnWatchNow'", Button.class);
    target.imgArrowDown = Utils.findOptionalViewAsType(source, R.id.img_arrow_down, "field 'imgArrowDown'", ImageView.class);
  }

  @Override
  public void unbind() {
      BeinH5Fragment target9 = this.target9;
    if (target9 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target9 = null;
    target9.btnWatchNow = null;
    target9.imgArrowDown = null;

    // This class's own fields are cleared before the base ones; a second unbind throws above and
    // never reaches super.
    super.unbind();
  }
}
