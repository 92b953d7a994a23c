/*
 * A hero carousel item fragment that reuses the parent fragment's binding with its own h5 layout.
 * On non-tablet devices it then caps the sizes of the badge and branded-title image containers and
 * sets the asset title text size from h5 dimension resources.
 */
package app.hero;

import android.content.Context;
import android.util.TypedValue;

import axis.android.sdk.app.templates.pageentry.hero.fragment.H1Fragment;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

public class H5HeroFragment extends H1Fragment {

    public static H5HeroFragment newInstance2() {
        return new H5HeroFragment();
    }

    @Override
    protected int getLayoutId() {
        // Replaces the parent's layout; the views adjusted in bindData are expected to exist in
        // this layout.
        return R.layout.h5_carousel_item;
    }

    @Override
    public void bindData() {
        // The parent binds first, so the size overrides below are applied after its own setup.
        super.bindData();
        final Context context = requireContext();
        // Tablets keep whatever sizes the layout and parent set. Dimension values are cast to int,
        // which drops fractional pixels; text size is applied in pixel units.
        if (!ViewUtils.isTablet(context)) {
            // Image Badge Container
            imgBadgeContainer.setMaxWidth((int) ViewUtils.getResDimension(context, R.dimen.h5_img_badge_max_width));
            imgBadgeContainer.setMaxHeight((int) ViewUtils.getResDimension(getContext(), R.dimen.h5_img_badge_max_height));

            // txtAssetTitle
            txtAssetTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ViewUtils.getResDimension(getContext(), R.dimen.h5_txt_size_asset_title));

            // Image Branded Title Container
            imgBrandedTitleContainer.setMaxWidth((int) ViewUtils.getResDimension(getContext(), R.dimen.h5_img_branded_title_max_width));
            imgBrandedTitleContainer.setMaxHeight((int) ViewUtils.getResDimension(getContext(), R.dimen.h5_img_branded_title_max_height));
        }
    }
}
