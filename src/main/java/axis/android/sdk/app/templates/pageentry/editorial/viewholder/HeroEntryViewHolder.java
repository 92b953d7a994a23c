/*
 * Rebinds a CaptionLinkEntry row: it refreshes the entry's layout, sets the tag line and loads the
 * hero image at half the screen width on tablets and full width otherwise. An entry with no images
 * hides the image view instead.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.pageentry2.CaptionLinkEntry;

import app.ui2.ViewUtils;

public class HeroEntryViewHolder extends BeinPEdViewHolder {

    public HeroEntryViewHolder(View itemView, Fragment fragment, CaptionLinkEntry item, int rowIndex) {
        super(itemView, fragment, item, rowIndex);
    }

    @Override
    public void bindData() {
        item.updateLayout();
        ViewUtils.setTextOrHide(txtRowTagLine, item.getTagLine());

        // getImages() must not return null here, or size() throws.
        if (item.getImages().size() != 0) {
            int screenImageWidth = ViewUtils.getScreenWidth(imgHeroView.getContext());
            int width = ViewUtils.isTablet(itemView.getContext())
                    ? screenImageWidth / 2 : screenImageWidth;
            imgHeroView.loadImage(item.getImages(), item.getImageType(), width);
        } else {
            imgHeroView.setVisibility(View.GONE);
        }
    }
}
