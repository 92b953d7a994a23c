/*
 * Shows a list row headed by a brand: a logo image when one exists, otherwise the list source as
 * title text, with the list name as a tag line. Theme colours are applied on every showContent
 * before the content. On tablets bindLayout adds snapping and a scroll listener that fades and
 * shifts the metadata block; phones keep the parent's snap helper.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import java.util.Collections;

import app.ui.ListEntryLifecycleViewHolder;

import listing.BrandListViewModel;

import ui.scrollanim.AnimationSpecScrollListener;
import ui.scrollanim.SnapScrollListener;
import ui.scrollanim.ViewAnimationSpec;

import app.model3.ThemeColor;

import app.ui2.ViewUtils;

public class BrandedTitleVh extends ListEntryLifecycleViewHolder {

    @BindView(R.id.img_branded_cover)
    ImageContainer imgBrandedCover;

    @BindView(R.id.txt_item_list_title)
    TextView txtItemListTitle;
    @BindView(R.id.txt_item_list_tag_line)
    TextView txtItemListTagLine;

    @BindView(R.id.branded_title_list_metadata_layout)
    View metadataLayout;
    @BindView(R.id.background_view)
    View backgroundView;

    /**
     * Read in the field initializer, which runs after the super constructor, so it depends on the
     * super constructor having stored the model.
     */
    private BrandListViewModel entry = (BrandListViewModel) getListEntryViewModel();

    public BrandedTitleVh(View itemView, Fragment fragment, BrandListViewModel entry, int position) {
        super(itemView, fragment, entry, position);
    }

    @Override
    public void showContent() {
        super.showContent();
        bindBackgroundColors();

        // The tag line shows the list name, or is hidden by setTextOrHide when there is none.
        ViewUtils.setTextOrHide(txtItemListTagLine, entry.getListName());

        if (entry.hasBrandImage()) {
            txtItemListTitle.setVisibility(View.GONE);
            imgBrandedCover.setVisibility(View.VISIBLE);

            // The logo width is computed from the fixed branded-title height, so its aspect ratio
            // decides how wide it loads.
            int brandedImageWidth = entry.getBrandImage()
                    .calculateWidth((int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.height_img_branded_title));

            // FIT_CENTER shows the whole logo without cropping, unlike the centre-cropped images
            // of the other branded rows.
            imgBrandedCover.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgBrandedCover.loadImage(entry.getCustomValues(), entry.getBrandImageType(), brandedImageWidth);
        } else {
            imgBrandedCover.setVisibility(View.GONE);
            // Without a logo the title shows the list source, or is hidden when there is none.
            ViewUtils.setTextOrHide(txtItemListTitle, entry.getListSource());
        }
    }

    protected void bindBackgroundColors() {
        ThemeColor textColor = entry.getTextColor();
        ThemeColor backgroundColor = entry.getBackgroundColor();

        // A null colour is skipped, so the views keep their previous theme; the text colour covers
        // both title and tag line.
        if (textColor != null) {
            PageUiUtils.setTextThemeColor(txtItemListTitle, textColor);
            PageUiUtils.setTextThemeColor(txtItemListTagLine, textColor);
        }

        if (backgroundColor != null) {
            PageUiUtils.setBackgroundThemeColor(this.backgroundView, backgroundColor);
        }
    }

    @Override
    public void bindLayout() {
        super.bindLayout();

        // Binds the annotated fields to itemView again on every bindLayout.
        ButterKnife.bind(this, itemView);

        if (ViewUtils.isTablet(itemView.getContext())) {
            // Snap cells horizontally
            listEntryView.addOnScrollListener(new SnapScrollListener(itemView.getContext()));

            // The metadata fades across the full 0 to 1 alpha range and shifts slightly along x as
            // the list scrolls.
            ViewAnimationSpec titleAnimation = new ViewAnimationSpec.Builder(metadataLayout)
                    .setAlphaRange(0f, 1f)
                    .setTranslationX(0.1f)
                    .build();

            listEntryView.addOnScrollListener(new AnimationSpecScrollListener(itemView.getContext(), Collections.singletonList(titleAnimation)));
        }
    }

    @Override
    protected void attachSnapHelper() {
        // Tablets snap through the SnapScrollListener added in bindLayout; only phones attach the
        // parent's snap helper.
        if (!ViewUtils.isTablet(itemView.getContext())) {
            super.attachSnapHelper();
        }
    }
}
