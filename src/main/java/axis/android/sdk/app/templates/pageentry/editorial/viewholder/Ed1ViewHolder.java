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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import app.pageentry2.CaptionLinkEntry;

import app.ui2.ViewUtils;

/**
 * Editorial row with a title, tag line, caption and clickable hero image. The layout follows the
 * width mode and the vertical spacing.
 */
public class Ed1ViewHolder extends BaseViewHolder<CaptionLinkEntry> {

    public Ed1ViewHolder(View rootView, Fragment rootFragment, CaptionLinkEntry pageEntry, int rowPosition) {
        super(rootView, rootFragment, rowPosition, pageEntry);
    }

    @Override
    public void bindData() {
        pageEntry.prepare();
        ViewUtils.setTextOrHide(txtRowTitle, pageEntry.getTitle());
        ViewUtils.setTextOrHide(txtRowTagLine, pageEntry.getTagLine());
        ViewUtils.setTextOrHide(txtCaption, pageEntry.getCaption());
        // The spacing is passed as the image width. A spacing of 0 hides both the image and the
        // caption.
        if (pageEntry.getSpacing() != 0) {
            imgHeroView.loadImage(((CaptionLinkEntry) pageEntry).getImages(), pageEntry.getImageType(),
                    pageEntry.getSpacing());
        } else {
            imgHeroView.setVisibility(View.GONE);
            txtCaption.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.img_hero)
    void onImageClick() {
        pageEntry.openLink();
    }

    @Override
    protected void bindPageEntry(CaptionLinkEntry pageEntry) {
        super.bindPageEntry(pageEntry);
        // These dimensions are truncated to whole pixels. The position is later used as the
        // container's top padding.
        this.pageEntry.setPosition((int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.padding_default_row_entry));
        this.pageEntry.setPadding((int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.margin_grid_offset));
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

    @Override
    public void bindAll() {
        super.bindAll();
        // Views must be bound before applyWidthMode uses them.
        ButterKnife.bind(this, itemView);
        applyWidthMode();
    }

    /**
     * The caption is inset by the entry padding at start, end and bottom. Its top inset comes from
     * its own dimension.
     */
    protected void applyFullWidthLayout() {
        int padding = pageEntry.getPadding();
        int captionPaddingTop = (int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.ed1_txt_caption_padding_top);
        txtCaption.setPaddingRelative(padding, captionPaddingTop, padding, padding);
    }

    protected void applyPercentageWidthLayout() {
        PropertyValue horizontalAlignment = pageEntry.getHorizontalAlignment();
        // Comparing this boxed value with 100d unboxes it, so it must not be null.
        Double widthPercent = pageEntry.getWidthPercentage();
        int padding = pageEntry.getPadding();
        // The hero image must sit in a RelativeLayout, or this cast throws.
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
        // IGNORE_TOP sets the container padding to zero. IGNORE_BOTH leaves the container padding
        // as it was. IGNORE_BOTTOM and DEFAULT set the top padding to the entry's position.
        switch (pageEntry.getVerticalSpacing()) {
            case IGNORE_TOP:
                rowLayout.setVisibility(View.GONE);
                rowEntryContainer.setPadding(0, 0, 0, 0);
                break;
            case IGNORE_BOTTOM:
                rowEntryContainer.setPadding(0, pageEntry.getPosition(), 0, 0);
                txtCaption.setVisibility(View.GONE);
                break;
            case IGNORE_BOTH:
                rowLayout.setVisibility(View.GONE);
                txtCaption.setVisibility(View.GONE);
                break;
            case DEFAULT:
                rowEntryContainer.setPadding(0, pageEntry.getPosition(), 0, 0);
                break;
        }
    }

    public void applyWidthMode() {
        // The alignment rules are set first, so the width-mode margins are applied on top of them.
        PageUiUtils.setRelativeLayoutRules(pageEntry.getHorizontalAlignment(), imgHeroView);
        switch (pageEntry.getImageWidthValue()) {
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
        // Runs last so that hiding views and padding apply in every width mode.
        applyCaptionIgnoreMode();
    }
}
