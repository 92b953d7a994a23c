/*
 * Adds the custom image field to the branded background bindings: it is looked up from the source
 * view when built and cleared on unbind, before the parent clears its own fields.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.view.View;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public class BrandedImageVh_ViewBinding extends BrandedBackgroundVh_ViewBinding {
  private BrandedImageVh target;

  public BrandedImageVh_ViewBinding(BrandedImageVh target, View source) {
    super(target, source);

    this.target = target;

    target.imgCustom = Utils.findRequiredViewAsType(source, R.id.custom_image, "field 'imgCustom'", ImageContainer.class);
  }

  @Override
  public void unbind() {
    BrandedImageVh target = this.target;
    // A second unbind throws, because the first one nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCustom = null;

    super.unbind();
  }
}
