/*
 * Binds the branded-background views of a BrandedBackgroundVh on top of the list-entry bindings.
 * On unbind it nulls them before the parent binding releases its own.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.view.View;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder_ViewBinding;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public class BrandedBackgroundVh_ViewBinding extends ListEntryViewHolder_ViewBinding {
  private BrandedBackgroundVh target;

  public BrandedBackgroundVh_ViewBinding(BrandedBackgroundVh target, View source) {
    super(target, source);

    this.target = target;

    // Optional lookup: imgBrandedBackground is null when the layout lacks the view, while
    // gradientView and backgroundView are required and throw if missing.
    target.imgBrandedBackground = Utils.findOptionalViewAsType(source, R.id.img_branded_background, "field 'imgBrandedBackground'", ImageContainer.class);
    target.gradientView = Utils.findRequiredView(source, R.id.gradient_view_branded_background, "field 'gradientView'");
    // Plain findViewById lookups, so backgroundImageLayout, listEntryContainer and rowLayout are
    // null for layouts without those views.
    target.backgroundImageLayout = source.findViewById(R.id.img_branded_background_layout);
    target.backgroundView = Utils.findRequiredView(source, R.id.background_view, "field 'backgroundView'");
    target.listEntryContainer = source.findViewById(R.id.list_entry_container);
    target.rowLayout = source.findViewById(R.id.row_layout);
  }

  @Override
  public void unbind() {
    BrandedBackgroundVh target = this.target;
    // A repeated unbind throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBrandedBackground = null;
    target.gradientView = null;
    target.backgroundImageLayout = null;
    target.backgroundView = null;
    target.listEntryContainer = null;
    target.rowLayout = null;

    // The parent unbind runs last and checks its own target separately.
    super.unbind();
  }
}
