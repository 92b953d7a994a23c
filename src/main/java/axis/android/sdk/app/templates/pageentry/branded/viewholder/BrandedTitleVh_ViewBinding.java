/*
 * Binds the logo, metadata layout, background and the two text views of a BrandedTitleVh on top of
 * the list-entry bindings. On unbind it nulls them before the parent binding runs.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder_ViewBinding;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public class BrandedTitleVh_ViewBinding extends ListEntryViewHolder_ViewBinding {
  private BrandedTitleVh target;

  public BrandedTitleVh_ViewBinding(BrandedTitleVh target, View source) {
    super(target, source);

    this.target = target;

    // All five lookups are required; a layout missing any of them makes the constructor throw.
    target.imgBrandedCover = Utils.findRequiredViewAsType(source, R.id.img_branded_cover, "field 'imgBrandedCover'", ImageContainer.class);
    target.metadataLayout = Utils.findRequiredView(source, R.id.branded_title_list_metadata_layout, "field 'metadataLayout'");
    target.backgroundView = Utils.findRequiredView(source, R.id.background_view, "field 'backgroundView'");
    target.txtItemListTitle = Utils.findRequiredViewAsType(source, R.id.txt_item_list_title, "field 'txtItemListTitle'", TextView.class);
    target.txtItemListTagLine = Utils.findRequiredViewAsType(source, R.id.txt_item_list_tag_line, "field 'txtItemListTagLine'", TextView.class);
  }

  @Override
  public void unbind() {
    BrandedTitleVh target = this.target;
    // A second unbind throws before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBrandedCover = null;
    target.metadataLayout = null;
    target.backgroundView = null;
    target.txtItemListTitle = null;
    target.txtItemListTagLine = null;

    // Parent bindings are released after this class's own fields are cleared.
    super.unbind();
  }
}
