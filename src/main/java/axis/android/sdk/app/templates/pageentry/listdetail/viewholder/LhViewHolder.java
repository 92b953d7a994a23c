/*
 * Shows a list-detail header with a full-width hero image, a logo, a title drawn as a brand image
 * or as text, a tag line and a synopsis. onViewCreated must run ButterKnife.bind before bindData,
 * because every binding step reads the view fields that bind fills. bindData loads the hero image
 * and then calls bindContent, which fills the other views in a fixed order from the shared item
 * model. When the synopsis is reported to run past three lines, a gradient overlay is shown, and a
 * tap on the text lifts its line limit.
 */
package axis.android.sdk.app.templates.pageentry.listdetail.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.analytics.bridge.ViewClickInstrumentation;

import itemlist.ItemListViewModel;

import app.ui2.ViewUtils;

import pageentry.base.BaseViewHolder;

public class LhViewHolder extends BaseViewHolder<ItemListViewModel> {
    @BindView(R.id.img_branded_title)
    ImageContainer imgBrandTitle;
    @BindView(R.id.img_badge)
    ImageContainer imgChannelLogo;
    @BindView(R.id.txt_lh_title)
    protected TextView txtListTitle;
    @BindView(R.id.txt_lh_tag_line)
    protected TextView txtListTagLine;
    @BindView(R.id.txt_lh_synopsis)
    protected TextView txtSynopsis;
    @BindView(R.id.lh_description_gradient_view)
    View lhDescriptionGradientView;
    @BindView(R.id.iv_hero_detail)
    ImageContainer imgHeroContainer;

    @SuppressLint("InflateParams")
    public LhViewHolder(@NonNull View itemView, @NonNull Fragment callbackFragment, @NonNull ItemListViewModel model, int itemPosition) {
        super(itemView, callbackFragment, itemPosition, model);
    }

    /**
     * Tap handler attached only by updateSynopsisExpansion. It records the click, then hides the
     * gradient and sets the line limit to Integer.MAX_VALUE so the whole synopsis can show.
     */
    private void expandSynopsis(View view) {
        ViewClickInstrumentation.trackClick(view);

        lhDescriptionGradientView.setVisibility(View.GONE);
        txtSynopsis.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Receives whether the synopsis runs past three lines. A false value changes nothing, so no
     * gradient is shown and no tap handler is set. The null check skips the work when the gradient
     * view is not bound.
     */
    private void updateSynopsisExpansion(Boolean isExpanded) {
        if (isExpanded && lhDescriptionGradientView != null) {
            lhDescriptionGradientView.setVisibility(View.VISIBLE);
            txtSynopsis.setOnClickListener(view -> expandSynopsis(view));
        }
    }

    /**
     * The brand image width is capped at a third of the screen width on tablets and at half on
     * phones. For example, a 1080 px wide phone screen gives a cap of 540.
     */
    private void loadBrandTitle() {
        final int maxImageWidth;
        if (ViewUtils.isTablet(itemView.getContext())) {
            maxImageWidth = ViewUtils.getScreenWidth(itemView.getContext()) / 3;
        } else {
            maxImageWidth = ViewUtils.getScreenWidth(itemView.getContext()) / 2;
        }
        imgBrandTitle.loadImage(item.getImageMap(), item.getBrandImageType(), maxImageWidth);
    }

    /**
     * With no logo image, the logo view is hidden instead of being loaded. Otherwise the width cap
     * comes from a dimension resource.
     */
    private void loadChannelLogo() {
        if (item.hasLogoImage()) {
            final int maxImageWidth = (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.lh1_img_badge_max_width);
            imgChannelLogo.loadImage(item.getImageMap(), item.getLogoImageType(), maxImageWidth);
        } else {
            imgChannelLogo.setVisibility(View.GONE);
        }
    }

    /**
     * The synopsis text is the item list name. The threshold of three lines decides whether the
     * expand gradient and tap handler appear.
     */
    private void bindSynopsis() {
        ViewUtils.setTextOrHide(txtSynopsis, item.getItemListName());
        ViewUtils.notifyIfLineCountExceeds(txtSynopsis, 3, (exceeds) -> updateSynopsisExpansion(exceeds));
    }

    private void bindTagLine() {
        ViewUtils.setTextOrHide(txtListTagLine, item.getTagLine());
    }

    /**
     * With a brand image, the text title is hidden so that only the image carries the title.
     * Otherwise the title string goes through ViewUtils.setTextOrHide.
     */
    private void bindTitle() {
        if (item.hasBrandImage()) {
            loadBrandTitle();
            txtListTitle.setVisibility(View.GONE);
        } else {
            ViewUtils.setTextOrHide(txtListTitle, item.getTitle());
        }
    }

    @Override
    public void bindData() {
       loadHeroImage();
       bindContent();
    }

    /**
     * Binds the annotated view fields after the base setup. bindData and every bind step read
     * these fields.
     */
    @Override
    public void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Loads only when the item has a wallpaper image, at the full screen width.
     */
    protected void loadHeroImage() {
        if (item.hasWallpaperImage()) {
            imgHeroContainer.loadImage(item.getImageMap(), item.getWallpaperImageType(), ViewUtils.getScreenWidth(itemView.getContext()));
        }
    }

    /**
     * Binds everything except the hero image, in this order: logo, title, tag line, synopsis.
     */
    public void bindContent() {
            loadChannelLogo();
            bindTitle();
            bindTagLine();
            bindSynopsis();
    }
}
