/*
 * Extends H1Fragment's hero binding with phone-only sizing: after the base binding it caps the
 * badge and branded-title containers and sets the asset title's text size from h5 dimension
 * resources. On tablets the sizes from the base binding are left unchanged.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment

import com.todtv.tod.R
import app.ui2.ViewUtils
import android.util.TypedValue

class H5Fragment : H1Fragment() {

    override fun bindData() {
        super.bindData()

        if (!ViewUtils.isTablet(requireContext())) {
            // If the fragment has no context, the let block is skipped and nothing below runs.
            with(context) {
                this?.let {
                    imgBadgeContainer?.run {
                        this.maxWidth = ViewUtils.getResDimension(requireContext(), R.dimen.h5_img_badge_max_width).toInt()
                        this.maxHeight = ViewUtils.getResDimension(it, R.dimen.h5_img_badge_max_height).toInt()
                    }

                    // The dimension resource is already in pixels, so the px unit keeps it from
                    // being scaled a second time.
                    txtAssetTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResDimension(it, R.dimen.h5_txt_size_asset_title))

                    imgBrandedTitleContainer?.run {
                        this.maxWidth = ViewUtils.getResDimension(it, R.dimen.h5_img_branded_title_max_width).toInt()
                        this.maxHeight = ViewUtils.getResDimension(it, R.dimen.h5_img_branded_title_max_height).toInt()
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): H5Fragment {
            return H5Fragment()
        }
    }

}
