/*
 * Extends the branded-background row with a custom image that breaks out of the row by inset or
 * outset margins. Breakout properties are loaded in the constructor. When any image exists,
 * bindBackgroundVisibility updates the breakout offset and then loads the background and the
 * custom image, whose margins come from the top, bottom and left breakout values. Without images
 * the background views are hidden and the shared no-background layout is applied. The parallax
 * effects add a translation for the custom image.
 */
package axis.android.sdk.app.templates.pageentry.branded.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.BindView;

import com.todtv.tod.R;

import java.util.List;

import listing.BreakoutListViewModel;

import axis.log.LogManager;

import ui.scrollanim.ViewAnimationSpec;

import app.ui2.ViewUtils;

public class BrandedImageVh extends BrandedBackgroundVh<BreakoutListViewModel> {

    private static final String TAG = BrandedImageVh.class.getSimpleName();

    @BindView(R.id.custom_image)
    ImageContainer imgCustom;

    public BrandedImageVh(View itemView, Fragment fragment, BreakoutListViewModel entry, int position) {
        super(itemView, fragment, entry, position);
        // Loaded here, before any bind reads the top, bottom and left breakout values.
        entry.loadBreakoutProperties();
    }

    private void applyImageMargins() {
        // Expects imgCustom inside a RelativeLayout; other layout params throw a
        // ClassCastException here.
        applyCustomLayoutParams((RelativeLayout.LayoutParams) imgCustom.getLayoutParams());
    }

    private void loadCustomImage() {
        if (entry.hasCustomImage()) {
            // The content height is derived from the branded-image top margin dimension, and the
            // image width follows from that height.
            int heightContent = entry.calculateContentHeight(R.dimen.margin_top_rcv_branded_image, itemView.getContext());
            int imageWidth = entry.calculateImageWidth(heightContent);

            // Center crop
            imgCustom.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

            imgCustom.loadImage(entry.getCustomValues(), entry.getCustomImageType(), imageWidth);
            applyImageMargins();
        }
    }

    private void applyCustomLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        // Worked case with padding 20: left INSET or OUTSET gives start 20; top OUTSET gives top
        // -20 and bottom -20; a bottom INSET then overrides bottom to 20. The end margin is always
        // 0.
        int breakoutPadding = entry.getBreakoutPadding(itemView.getContext());

        PropertyValue topProperty = entry.getTopBreakout();
        PropertyValue bottomProperty = entry.getBottomBreakout();
        PropertyValue leftProperty = entry.getLeftBreakout();

        int topMargin = 0;
        int leftMargin = 0;
        int bottomMargin = 0;

        switch (leftProperty) {
            case INSET:
            case OUTSET:
                leftMargin = breakoutPadding;
                break;
        }

        switch (topProperty) {
            case INSET:
                topMargin = breakoutPadding;
                break;
            case OUTSET:
                topMargin = -breakoutPadding;
                // Unless overridden by the bottom property, the bottom follows the top outset
                bottomMargin = topMargin;
                // An outset top with no text content raises the whole row's top padding so the
                // image has room above.
                if (!entry.hasTextContent()) {
                    // Increase the height of the whole row
                    int horizontalPadding =  (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.padding_view_breakout_branded_image);
                    rowLayout.setPadding(rowLayout.getPaddingStart(), horizontalPadding, rowLayout.getPaddingEnd(), rowLayout.getPaddingBottom());
                }
                break;
        }

        switch (bottomProperty) {
            case OUTSET:
                // A bottom outset also reveals the dummy bottom view below the row.
                itemView.findViewById(R.id.dummy_view_bottom).setVisibility(View.VISIBLE);
                bottomMargin = -breakoutPadding;
                break;
            case INSET:
                bottomMargin = breakoutPadding;
                break;
        }

        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.setMarginStart(leftMargin);
        layoutParams.setMarginEnd(0);
    }

    @Override
    protected List<ViewAnimationSpec> createScrollEffects() {
        // Relies on the parent returning a mutable list, so the custom image spec can be appended
        // after the background spec.
        List<ViewAnimationSpec> viewAnimationSpecs = super.createScrollEffects();

        ViewAnimationSpec customImageAnimation = new ViewAnimationSpec.Builder(imgCustom)
                .setTranslationXRange(0.5f, 100f)
                .build();
        viewAnimationSpecs.add(customImageAnimation);

        return viewAnimationSpecs;
    }

    @Override
    protected void bindBackgroundVisibility() {
        // Checks for any image, not only the tile image the parent tests, and updates the breakout
        // offset before either image loads.
        if (entry.hasAnyImage()) {
            entry.updateBreakoutOffset(itemView.getContext());

            bindBackgroundImage();
            loadCustomImage();
        } else {
            imgBrandedBackground.setVisibility(View.GONE);
            gradientView.setVisibility(View.GONE);

            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
                // Aligns the background's top with the list, so the coloured area starts at the
                // list.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.list_view_horizontal);
            } catch (ClassCastException e) {
                // Logged as an error; the bind continues with the no-background layout.
                LogManager.getDefaultLogger().error(TAG, "Wrong layout params defined for the background view", e);
            }

            applyNoBackgroundLayout();
        }
    }

}
