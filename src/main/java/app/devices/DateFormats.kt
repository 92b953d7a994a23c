/*
 * Builds a default-locale date formatter that puts the day first for the ME region and the month
 * first otherwise, including when endpoints are null.
 */
package app.devices

import android.content.Context
import axis.android.sdk.client.app.BeinApplication
import app.model3.RegionEndpoints
import java.text.SimpleDateFormat
import java.util.Locale

fun createDateFormat(context: Context): SimpleDateFormat {
    val configurationProvider = (context.applicationContext as BeinApplication).getEnvEndpoints()
    val pattern = if (configurationProvider?.region == RegionEndpoints.Region.ME)
        "dd MMMM yyyy"
    else
        "MMMM dd yyyy"
    return SimpleDateFormat(pattern, Locale.getDefault())
}
