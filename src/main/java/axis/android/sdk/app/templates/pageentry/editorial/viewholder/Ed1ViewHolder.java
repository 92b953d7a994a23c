/*
 * An editorial row that shows a title, tag line, caption and a hero image, and opens the entry's
 * link when the image is tapped. onViewCreated stores padding values on the entry and applies the
 * layout once. That pass sets the image's alignment rules, applies width-mode margins or caption
 * padding, and then applies the vertical-spacing mode, which can hide the title row or caption.
 * bindData refreshes the entry's layout values, fills the three texts, and loads the image using
 * the entry's spacing. When spacing is zero, both the image and the caption are hidden.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import app.pageentry2.CaptionLinkEntry;

import app.ui2.ViewUtils;

public class Ed1ViewHolder extends BaseViewHolder<CaptionLinkEntry> {

    public Ed1ViewHolder(View rootView, Fragment rootFragment, CaptionLinkEntry pageEntry, int rowPosition) {
        super(rootView, rootFragment, rowPosition, pageEntry);
    }

    @Override
    public void bindData() {
        // The caption is filled first and then hidden together with the image when spacing is
        // zero, so a caption never appears without its image.
        item.updateLayout();
        ViewUtils.setTextOrHide(txtRowTitle, item.getTitle());
        ViewUtils.setTextOrHide(txtRowTagLine, item.getTagLine());
        ViewUtils.setTextOrHide(txtCaption, item.getCaption());
        if (item.getSpacing() != 0) {
            // The spacing value is passed as the load width, not the screen width.
            imgHeroView.loadImage(item.getImages(), item.getImageType(),
                    item.getSpacing());
        } else {
            imgHeroView.setVisibility(View.GONE);
            txtCaption.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.img_hero)
    void onImageClick() {
        item.openLink();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Both values must be stored before applyWidthMode. Position becomes the container's top
        // padding in applyCaptionIgnoreMode, and padding feeds the width layouts.
        item.setPosition((int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.padding_default_row_entry));
        item.setPadding((int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.margin_grid_offset));
        applyWidthMode();
    }

    @Override
    public void onRecycled() {

    }

    @BindView(R.id.img_hero)
    ImageContainer imgHeroView;

    @BindView(R.id.txt_caption)
    TextView txtCaption;

    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    @BindView(R.id.txt_row_custom_tag_line)
    TextView txtRowTagLine;

    @BindView(R.id.row_layout)
    View rowLayout;

    @BindView(R.id.row_entry_container)
    View rowEntryContainer;


    /**
     * The caption gets the entry padding on start, end and bottom, and a fixed dimension on top.
     * Example: padding 16 and top 8 give (16, 8, 16, 16).
     */
    protected void applyFullWidthLayout() {
        int padding = item.getPadding();
        int captionPaddingTop = (int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.ed1_txt_caption_padding_top);
        txtCaption.setPaddingRelative(padding, captionPaddingTop, padding, padding);
    }

    /**
     * Same margin rules as the percentage layout in BeinPEdViewHolder, but the image must sit in a
     * RelativeLayout. widthPercent is a boxed Double and is unboxed for each comparison with 100.
     */
    protected void applyPercentageWidthLayout() {
        PropertyValue horizontalAlignment = item.getHorizontalAlignment();
        Double widthPercent = item.getWidthPercentage();
        int padding = item.getPadding();
        ViewGroup.MarginLayoutParams heroImageParams = (RelativeLayout.LayoutParams) imgHeroView.getLayoutParams();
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

    protected void applyContentWidthLayout() {
        //do nothing
    }

    // Hides the title row and/or caption and adjusts the top padding per the vertical spacing setting
    protected void applyCaptionIgnoreMode() {
        switch (item.getVerticalSpacing()) {
            // Removes all container padding, including the top padding that DEFAULT would apply.
            case IGNORE_TOP:
                rowLayout.setVisibility(View.GONE);
                rowEntryContainer.setPadding(0, 0, 0, 0);
                break;
            case IGNORE_BOTTOM:
                // Example: a position of 24 gives the container 24 pixels of top padding and no
                // other padding.
                rowEntryContainer.setPadding(0, item.getPosition(), 0, 0);
                txtCaption.setVisibility(View.GONE);
                break;
            case IGNORE_BOTH:
                // Leaves the container padding at whatever the layout set.
                rowLayout.setVisibility(View.GONE);
                txtCaption.setVisibility(View.GONE);
                break;
            case DEFAULT:
                rowEntryContainer.setPadding(0, item.getPosition(), 0, 0);
                break;
        }
    }

    /**
     * Alignment rules go on first, then the width mode. The caption ignore mode runs last, so it
     * can hide a caption that applyFullWidthLayout has just padded.
     */
    public void applyWidthMode() {
        PageUiUtils.setRelativeLayoutRules(item.getHorizontalAlignment(), imgHeroView);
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
        applyCaptionIgnoreMode();
    }
}
