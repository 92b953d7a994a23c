/*
 * Shows a hero image with a text line whose alignment and colour come from a TextItemModel.
 * setItem gives the model a padding from the grid offset dimension. onViewCreated binds views and
 * applies the layout rules once. bindData asks the model to recompute its layout before reading
 * the image width from it.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

import app.listpage.TextItemModel;

import pageentry.base.BaseViewHolder;

/**
 * H9 hero view holder presenting a hero image with text
 */

public class H9ViewHolder extends BaseViewHolder<TextItemModel> {

    @BindView(R.id.txt_image_text) TextView txtImageText;
    @BindView(R.id.img_hero) ImageContainer imgHeroView;

    public H9ViewHolder(View view, Fragment fragment, TextItemModel item, int viewType) {
        super(view, fragment, viewType, item);
    }

    @Override
    public void bindData() {
        item.updateLayout();
        txtImageText.setText(item.getImageText());

        item.updateLayout();
        // A computed width of zero hides both the image and its text, so no text ever shows
        // without its image.
        if (item.getImageWidth() != 0) {
            imgHeroView.loadImage(item.getImages(), item.getImageType(), item.getImageWidth());
        } else {
            imgHeroView.setVisibility(View.GONE);
            txtImageText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
        applyLayoutRules();
    }

    @Override
    public void releaseResources() {
    }

    @Override
    protected void setItem(TextItemModel item) {
        super.setItem(item);
        // The dimension is cast to int, so a fractional pixel value is truncated, for example 16.8
        // becomes 16.
        this.item.setPadding((int) ViewUtils.getResDimension(itemView.getContext(),R.dimen.margin_grid_offset));
    }

    /**
     * The horizontal alignment is applied to the text both as text alignment and as a layout rule.
     * The vertical alignment adds a second rule to the same view, and the image gets its own
     * relative-layout rule.
     */
    protected void applyLayoutRules(){
        final PropertyValue horizontalAlignment = item.getTextHorizontalAlignment();

        PageUiUtils.setTextAlignment(horizontalAlignment, txtImageText);
        PageUiUtils.setLinearLayoutRules(horizontalAlignment, txtImageText);
        PageUiUtils.setLinearLayoutRules(item.getTextVerticalAlignment(), txtImageText);
        PageUiUtils.setRelativeLayoutRules(item.getHorizontalAlignment(), imgHeroView);
        PageUiUtils.setTextColorProperty(txtImageText, item.getTextColor());
    }
}
