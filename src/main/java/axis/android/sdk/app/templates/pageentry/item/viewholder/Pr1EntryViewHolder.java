/*
 * Renders one hero-image row. When the item is enabled, bindData shows the row and loads the
 * item's images at full screen width; otherwise it collapses the row. Views are bound in
 * onViewCreated, so bindData must run after that call. Tapping the image hands the click to the
 * item.
 */
package axis.android.sdk.app.templates.pageentry.item.viewholder;

import app.pageitem.PageItemClickHandler;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

import pageentry.base.BaseViewHolder;

public class Pr1EntryViewHolder extends BaseViewHolder<PageItemClickHandler> {

    @BindView(R.id.img_hero) ImageContainer imgHeroView;
    @BindView(R.id.row_entry_container) View rowContainer;

    public Pr1EntryViewHolder(View v, Fragment fragment,
                              PageItemClickHandler pageItemContext,
                              int pos) {
        super(v, fragment, pos, pageItemContext);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void bindData() {
        if (item.isEnabled()) {
            rowContainer.setVisibility(View.VISIBLE);
            imgHeroView.loadImage(item.getImages(),
                    item.getImageType(),
                    ViewUtils.getScreenWidth(itemView.getContext()));
            // Paints a solid color resource into the image view when the item reports no hero
            // image, so the row is not left without a picture.
            if (!item.hasHeroImage()) {
                imgHeroView.getImageView().setImageResource(R.color.pr1_img_color_default);
            }
        } else {
            // GONE rather than INVISIBLE, so a disabled item takes no space in the list.
            rowContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.img_hero)
    void onImageClick() {
        item.handleClick();
    }
}
