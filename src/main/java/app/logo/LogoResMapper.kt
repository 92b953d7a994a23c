/*
 * Maps each of the four device categories to its drawable. The when has no else branch, so adding
 * a category will not compile until it is mapped here.
 */
package app.logo

import app.model3.DeviceCategory
import com.todtv.tod.R

/**
 * The logo drawn for each category of device.
 */
object LogoResMapper {

    /**
     * Lets Java call LogoResMapper.logoResId without going through INSTANCE.
     */
    @JvmStatic
    fun logoResId(category: DeviceCategory.CategoryType): Int = when (category) {
        DeviceCategory.CategoryType.MOBILE -> R.drawable.ic_device_mobile
        DeviceCategory.CategoryType.TABLET -> R.drawable.ic_device_tablet
        DeviceCategory.CategoryType.TV -> R.drawable.ic_device_tv
        DeviceCategory.CategoryType.BROWSER -> R.drawable.ic_device_browser
    }
}
