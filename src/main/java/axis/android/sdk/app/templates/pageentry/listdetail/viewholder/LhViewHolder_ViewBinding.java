/*
 * Looks up each of the holder's seven views by resource id, stores them in its fields, and clears
 * them again on unbind. Every lookup is required, so a layout without one of these ids fails at
 * bind time with an error that names the field.
 */
package axis.android.sdk.app.templates.pageentry.listdetail.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.todtv.tod.R;

public class LhViewHolder_ViewBinding implements Unbinder {
  private LhViewHolder target;

  public LhViewHolder_ViewBinding(LhViewHolder target, View source) {
    this.target = target;

    target.txtListTitle = Utils.findRequiredViewAsType(source, R.id.txt_lh_title, "field 'txtListTitle'", TextView.class);
    target.txtListTagLine = Utils.findRequiredViewAsType(source, R.id.txt_lh_tag_line, "field 'txtListTagLine'", TextView.class);
    target.txtSynopsis = Utils.findRequiredViewAsType(source, R.id.txt_lh_synopsis, "field 'txtSynopsis'", TextView.class);
    target.imgBrandTitle = Utils.findRequiredViewAsType(source, R.id.img_branded_title, "field 'imgBrandTitle'", ImageContainer.class);
    target.imgChannelLogo = Utils.findRequiredViewAsType(source, R.id.img_badge, "field 'imgChannelLogo'", ImageContainer.class);
    target.lhDescriptionGradientView = Utils.findRequiredView(source, R.id.lh_description_gradient_view, "field 'lhDescriptionGradientView'");
    target.imgHeroContainer = Utils.findRequiredViewAsType(source, R.id.iv_hero_detail, "field 'imgHeroContainer'", ImageContainer.class);
  }

  /**
   * Works once per binding. The target is nulled first, so a second call throws
   * IllegalStateException instead of clearing the fields again. Nulling the fields drops the
   * holder's references to its views.
   */
  @Override
  public void unbind() {
    LhViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtListTitle = null;
    target.txtListTagLine = null;
    target.txtSynopsis = null;
    target.imgBrandTitle = null;
    target.imgChannelLogo = null;
    target.lhDescriptionGradientView = null;
    target.imgHeroContainer = null;
  }
}
