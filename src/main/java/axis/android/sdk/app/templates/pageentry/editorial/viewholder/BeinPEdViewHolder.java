/*
 * Shows a hero image with a tag line, and opens the entry's link when the image is tapped.
 * onViewCreated writes the default row padding and grid offset into the entry as position and
 * padding, then applies the width mode once. In percentage mode the width mode sets the image
 * margins based on alignment. bindData refreshes the entry's layout values, sets the tag line, and
 * loads the image at full screen width, or hides it when spacing is zero. bindData does not
 * reapply the width mode.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.BindView;
import butterknife.OnClick;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import app.pageentry2.CaptionLinkEntry;

import app.ui2.ViewUtils;

public class BeinPEdViewHolder extends BaseViewHolder<CaptionLinkEntry> {

    @BindView(R.id.img_hero)
    ImageContainer imgHeroView;

    @BindView(R.id.txt_row_custom_tag_line)
    TextView txtRowTagLine;

    public BeinPEdViewHolder(View rootView, Fragment rootFragment, CaptionLinkEntry pageEntry, int rowPosition) {
        super(rootView, rootFragment, rowPosition, pageEntry);
    }

    /**
     * Loads the image at the full screen width, unlike BeinPEd3ViewHolder, which halves the width
     * on tablets.
     */
    @Override
    public void bindData() {
        item.updateLayout();
        ViewUtils.setTextOrHide(txtRowTagLine, item.getTagLine());
        if (item.getSpacing() != 0) {
            imgHeroView.loadImage(item.getImages(), item.getImageType(), ViewUtils.getScreenWidth(imgHeroView.getContext()));
        } else {
            imgHeroView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.img_hero)
    void onImageClick() {
        item.openLink();
    }

    /**
     * Padding must be stored before applyWidthMode, because the percentage layout reads it back
     * with getPadding.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        item.setPosition((int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.padding_default_row_entry));
        item.setPadding((int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.margin_grid_offset));
        applyWidthMode();
    }

    @Override
    public void onRecycled() {

    }

    /**
     * The image's layout params are cast to ConstraintLayout.LayoutParams, so the image must sit
     * in a ConstraintLayout. Example with padding 16: LEFT at 80 percent sets only a 16 start
     * margin, while LEFT at 100 percent sets 16 on both sides. CENTER below 100 percent leaves the
     * margins unchanged.
     */
    private void applyPercentageWidthLayout() {
        PropertyValue horizontalAlignment = item.getHorizontalAlignment();
        double widthPercent = item.getWidthPercentage();
        int padding = item.getPadding();
        ViewGroup.MarginLayoutParams heroImageParams = (ConstraintLayout.LayoutParams) imgHeroView.getLayoutParams();
        // Alignment must be non-null, since a switch on a null enum throws NullPointerException.
        switch (horizontalAlignment) {
            case LEFT:
                if (widthPercent != 100d) {
                    heroImageParams.setMarginStart(padding);
                } else {
                    heroImageParams.setMargins(padding, 0, padding, 0);
                }
                break;
            case RIGHT:
                if (widthPercent != 100d) {
                    heroImageParams.setMarginEnd(padding);
                } else {
                    heroImageParams.setMargins(padding, 0, padding, 0);
                }
                break;
            case CENTER:
                if (widthPercent == 100d) {
                    heroImageParams.setMargins(padding, 0, padding, 0);
                }
                break;
        }
    }

    private void applyFullWidthLayout() {

    }

    private void applyContentWidthLayout() {
        //do nothing
    }

    /**
     * Only WIDTH_PERCENTAGE changes the layout in this holder; the full-width and content-width
     * branches leave the views as they are.
     */
    public void applyWidthMode() {
        switch (item.getImageWidthValue()) {
            case WIDTH_PERCENTAGE:
                applyPercentageWidthLayout();
                break;
            case FULL_WIDTH:
                applyFullWidthLayout();
                break;
            case CONTENT_WIDTH:
                applyContentWidthLayout();
                break;
        }
    }
}
