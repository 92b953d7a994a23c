package app.ui3;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.util.image.ImageType;

import app.listpage.ListPageLayout;

/**
 * Used to handle the spaced style hero pager for content list page
 * It adjusts the pager layout with side padding and a page margin
 */
public class HeroPagerSpacedHolder extends HeroPagerHolder {
    /**
     * Kept separately as ListPageLayout to reach the spacing getters.
     */
    private final ListPageLayout config;

    public HeroPagerSpacedHolder(View itemView, Fragment fragment, ListPageLayout config, int position) {
        super(itemView, fragment, config, position);
        this.config = config;
        applyPagerSpacing();
    }

    /**
     * Only multi-column layouts get spacing; a single column keeps the parent sizing.
     */
    private void applyPagerSpacing() {
        if (this.config.getGridItemCount() > 1) {
            // Disabling clipping lets neighbouring pages show inside the side padding.
            pager.setClipToPadding(false);
            int widthForImage = this.config.computeItemWidth();
            // Height follows one item's width, not the screen height used by the parent.
            int imageHeight = ImageType.getAspectHeight(content.getImageType2(), widthForImage);
            pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
            int offset = config.getSideMarginWidth();
            // Equal padding at start and end keeps the current page centred.
            pager.setPaddingRelative(offset, 0, offset, 0);
            pager.setPageMargin(config.getPageMarginPx());
        }
    }
}
