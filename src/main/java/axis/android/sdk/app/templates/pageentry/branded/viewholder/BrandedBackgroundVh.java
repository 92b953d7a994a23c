/*
 * Shows a list row over a themed background made of a tile image and a gradient overlay. On
 * showContent the theme colours are applied first; the background is then either sized and loaded,
 * or removed in favour of a compact layout. On tablets only, bindLayout adds snapping and a
 * parallax scroll listener built from createScrollEffects, while phones keep the parent's snap
 * helper. The scrollListener field is shared by bindLayout and applyNoBackgroundLayout so the
 * parallax can be replaced or dropped. Subclasses extend createScrollEffects and
 * bindBackgroundVisibility.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;

import com.todtv.tod.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listing.TileListViewModel;

import axis.log.LogManager;

import ui.scrollanim.AnimationSpecScrollListener;
import ui.scrollanim.SnapScrollListener;
import ui.scrollanim.ViewAnimationSpec;

import app.model3.ThemeColor;

import app.ui2.ViewUtils;

public class BrandedBackgroundVh<V extends TileListViewModel> extends ListEntryViewHolder {

    @BindView(R.id.img_branded_background)
    protected ImageContainer imgBrandedBackground;

    @BindView(R.id.gradient_view_branded_background)
    protected View gradientView;

    @BindView(R.id.img_branded_background_layout)
    protected View backgroundImageLayout;

    @BindView(R.id.background_view)
    protected View backgroundView;

    @BindView(R.id.list_entry_container)
    protected View listEntryContainer;

    @BindView(R.id.row_layout)
    protected View rowLayout;

    /**
     * Kept so bindLayout can remove the previous parallax listener before adding a new one, and
     * applyNoBackgroundLayout can detach it.
     */
    protected RecyclerView.OnScrollListener scrollListener;

    /**
     * The same model passed to the constructor, held with its TileListViewModel type for the
     * background methods.
     */
    protected V entry;

    public BrandedBackgroundVh(View itemView, Fragment fragment, V entry, int position) {
        super(itemView, fragment, entry, position);
        this.entry = entry;
    }

    /**
     * @param context The context to check the device type.
     * @return The appropriate background gradient orientation.
     */
    private GradientDrawable.Orientation getBackgroundOrientation(Context context) {
        // Tablets get a horizontal gradient, right-to-left or left-to-right under an RTL layout;
        // phones get bottom-to-top.
        if (ViewUtils.isTablet(context)) {
            if (ViewUtils.isRtl(context)) {
                return GradientDrawable.Orientation.LEFT_RIGHT;
            } else {
                return GradientDrawable.Orientation.RIGHT_LEFT;
            }
        } else {
            return GradientDrawable.Orientation.BOTTOM_TOP;
        }
    }

    @Override
    public void showContent() {
        super.showContent();

        // Colours come before visibility, so views hidden afterwards have still been themed.
        applyBackgroundTheme();

        bindBackgroundVisibility();
    }

    /**
     * Creates the scroll effects for the background.
     * By default the background is faded and translated on the x axis lightly (parallax effect).
     *
     * @return The available scroll effects based if fade 0.5 to 1 and translation slight on the x axis.
     */
    protected List<ViewAnimationSpec> createScrollEffects() {
        // Fades the background layout between half and full opacity and shifts it slightly along x
        // as the list scrolls.
        ViewAnimationSpec backgroundAnimation = new ViewAnimationSpec.Builder(backgroundImageLayout)
                .setAlphaRange(0.5f, 1.0f)
                .setTranslationX(0.1f)
                .build();

        // Wrapped in an ArrayList because singletonList is immutable and subclasses add their own
        // specs to the returned list.
        List<ViewAnimationSpec> viewAnimationSpecs = new ArrayList<>(
                Collections.singletonList(backgroundAnimation));

        return viewAnimationSpecs;
    }

    /**
     * Binds the background image to the view.
     */
    protected void bindBackgroundImage() {
        int tileMaxHeight = entry.getImageHeight();
        int tileWidth = PageUiUtils.getAspectWidth(entry.getImageType4(), tileMaxHeight);

        // Phones use a third of the tile height: a 300 px tile gives a 100 px gradient, and 301
        // also gives 100 by integer division.
        int backgroundImageHeight = ViewUtils.isTablet(itemView.getContext()) ? tileMaxHeight : (tileMaxHeight / 3);
        gradientView.getLayoutParams().height = backgroundImageHeight;

        // On tablets the gradient is three fifths of the tile width, e.g. 500 px gives 300 px; on
        // phones it is the full width.
        int backgroundImageWidth = ViewUtils.isTablet(itemView.getContext()) ? (tileWidth * 3 / 5) : tileWidth;
        gradientView.getLayoutParams().width = backgroundImageWidth;

        // Center crop
        imgBrandedBackground.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The image is requested at the full tile width, independent of the gradient width
        // computed above.
        imgBrandedBackground.loadImage(entry.getCustomValues(), entry.getImageType4(), tileWidth);
    }

    /**
     * Binds the background visibility and properties based on the current layout.
     */
    protected void bindBackgroundVisibility() {
        if (entry.hasTileImage()) {
            backgroundImageLayout.setVisibility(View.VISIBLE);

            // Only on tablets, a tile height of 0 is replaced by the padded image height before
            // the image is bound.
            if (ViewUtils.isTablet(itemView.getContext())
                    && entry.getTileHeight() == 0) {
                entry.setTileHeight(entry.getPaddedImageHeight());
            }

            bindBackgroundImage();
        } else {
            applyNoBackgroundLayout();
        }
    }

    protected void applyNoBackgroundLayout() {
        // With no background image the parallax listener is detached; it stays null on phones, so
        // this only acts on tablets.
        if (scrollListener != null) {
            // Image is gone, don't do scroll parallax
            listEntryView.removeOnScrollListener(scrollListener);
        }

        if (!ViewUtils.isTablet(itemView.getContext())) {
            // The cast fails for non-RelativeLayout params; the warning is logged and the margins
            // stay unchanged.
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listEntryView.getLayoutParams();
                // Only the top margin is zeroed; start, end and bottom keep their values.
                layoutParams.setMargins(layoutParams.getMarginStart(), 0, layoutParams.getMarginEnd(), layoutParams.bottomMargin);
            } catch (ClassCastException ex) {
                LogManager.getDefaultLogger().warn("List entry view layout params are not from a RelativeLayout");
            }
        }

        // An entry with no text content loses all container padding.
        if (!entry.hasTextContent()) {
            // Remove padding if there is nothing to present to the user
            listEntryContainer.setPadding(0, 0, 0, 0);
        }

        // The row is shown only when the entry has text content.
        rowLayout.setVisibility(entry.hasTextContent() ? View.VISIBLE : View.GONE);

        // Overwrite padding for list view if no background image
        int horizontalPadding = (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.padding_rcv_branded_background_no_image);
        // The same padding goes on start, top and bottom; the end padding is 0.
        listEntryView.setPaddingRelative(horizontalPadding, horizontalPadding, 0, horizontalPadding);
    }

    /**
     * Applies the background theme for the list entry.
     */
    protected void applyBackgroundTheme() {
        // Theme colours apply only when filters exist and a background colour is set; otherwise
        // the views keep their current look.
        if (entry.getFilters() != null) {
            ThemeColor themeColor = entry.getBackgroundColor();

            if (themeColor != null) {
                PageUiUtils.setBackgroundThemeColor(this.backgroundView, themeColor, false);
                PageUiUtils.setGradientDrawable(this.gradientView, themeColor, getBackgroundOrientation(itemView.getContext()));
            }
        }
    }

    @Override
    public void bindLayout() {
        super.bindLayout();

        // On tablets, snapping comes from this scroll listener instead of the snap helper that
        // attachSnapHelper skips.
        if (ViewUtils.isTablet(itemView.getContext())) {
            // Snap the horizontal scroll into place
            listEntryView.addOnScrollListener(new SnapScrollListener(itemView.getContext()));

            // Animate the background when scrolling to have a parallax effect simulation
            if (scrollListener != null) {
                // Removing the old listener first keeps repeated bindLayout calls from stacking
                // parallax listeners.
                listEntryView.removeOnScrollListener(scrollListener);
            }
            scrollListener = new AnimationSpecScrollListener(itemView.getContext(), createScrollEffects());
            listEntryView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void attachSnapHelper() {
        // Phones use the parent's snap helper; tablets snap through the SnapScrollListener added
        // in bindLayout.
        if (!ViewUtils.isTablet(itemView.getContext())) {
            super.attachSnapHelper();
        }
    }

}
