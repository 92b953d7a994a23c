/*
 * Maps a region to a short name for Conviva, analytics and Batch. All three public entry points
 * share one private mapping and differ only in where the ConfigModel comes from. isUsOrCaRegion
 * checks a name produced by that mapping.
 */
package axis.android.sdk.client.util

import android.content.Context
import app.model3.RegionEndpoints.Region
import axis.android.sdk.client.config.ConfigModel
import axis.android.sdk.client.content.ContentActions

object RegionsHelper {

    private const val REGION_US = "us"
    private const val REGION_CA = "ca"
    private const val REGION_ME = "me"
    private const val REGION_FR = "fr"

    @JvmStatic
    fun getConvivaFormattedRegionName(
        context: Context, region: Region?, contentActions: ContentActions
    ): String =
        getFormattedRegionName(context, region, contentActions.configActions.configModel)

    @JvmStatic
    fun getAnalyticsFormattedRegionName(
        context: Context, region: Region?, configModel: ConfigModel
    ): String =
        getFormattedRegionName(context, region, configModel)

    @JvmStatic
    fun getBatchFormattedRegionName(
        context: Context, region: Region?, contentActions: ContentActions
    ): String =
        getFormattedRegionName(context, region, contentActions.configActions.configModel)

    private fun getFormattedRegionName(
        context: Context, region: Region?, configModel: ConfigModel
    ): String =
        when (region) {
            Region.US -> {
                if (isUSEnvironment(context, configModel)) REGION_US else REGION_CA
            }
            Region.ME -> {
                REGION_ME
            }
            else -> REGION_US
        }

    @JvmStatic
    fun isUsOrCaRegion(regionName: String): Boolean =
        regionName == REGION_US || regionName == REGION_CA
}
