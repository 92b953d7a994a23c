/*
 * Builds the Conviva tag set for a playback session from PlaybackFields and device state.
 * createParams first builds a basic set whose only tag is assetName, then merges a full set over
 * it. The full set's cs values win, and its cs9 tags are added beside assetName. The full set
 * reads the connection type from ConnectivityManager, which needs ACCESS_NETWORK_STATE, and reads
 * the carrier name from TelephonyManager unless lite is set. cs7 is a URL-encoded query built from
 * the sorted categories, the subtype and the device.
 */
package conviva

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager

import androidx.annotation.RequiresPermission

import java.util.Locale

import app.util2.emptyText as empty

class ConvivaParamsFactory {
    private fun buildQuery(fields: PlaybackFields): String {
        val query = Uri.Builder()
        // Categories are sorted before joining, so the same set always yields the same string:
        // [tennis, golf] gives category=golf%2Ctennis. A null or empty list adds no parameter, and
        // an empty query returns an empty string.
        fields.categories?.let {
            if (fields.categories.isNotEmpty()) {
                query.appendQueryParameter(
                    "category",
                    fields.categories
                        .sortedBy { it }
                        .joinToString(",")
                )
            }
        }
        fields.subtype?.let { query.appendQueryParameter(KEY_ASSET_SUBTYPE, it) }
        fields.device?.let { query.appendQueryParameter(KEY_DEVICE, it) }
        return query.build().query ?: String.empty()
    }

    private fun getCarrierName(context: Context): String {
        // The safe cast gives an empty carrier name when the service is not a TelephonyManager.
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return manager?.networkOperatorName.orEmpty()
    }

    private fun buildConvivaParams(
        context: Context,
        fields: PlaybackFields,
        langId: String,
        appVersion: String,
        osExtras: Bundle?,
        lite: Boolean
    ): ConvivaParams {
        // A null or empty competitionName or subtype is sent as a single space, not as an empty
        // string.
        val tags = mutableMapOf(
            "autoplay" to "YES",
            "playerVendor" to "Renrovo",
            "resumedFromBackground" to "false",
            "settingFile" to (osExtras?.getString("settingFile") ?: ""),
            "streamProtocol" to "DASH",
            "videoCapability" to System.getProperty("os.arch").orEmpty(),
            "title" to (fields.title ?: ""),
            "deviceConnectionType" to getConnectionType(context),
            "accountType" to if (fields.subscribed == true) "Subscribed" else "Unsubscribed",
            "appVersion" to appVersion,
            "interfaceLanguage" to langId,
            "competitionName" to if (fields.competitionName.isNullOrEmpty()) " " else fields.competitionName,
            "contentType" to if (fields.subtype.isNullOrEmpty()) " " else fields.subtype,
            "sportName" to if (fields.live) {
                // sportName is filled only for live playback. If it is missing, the first category
                // is used with its first letter title-cased, so football becomes Football.
                if (!fields.sportName.isNullOrEmpty()) {
                    fields.sportName
                } else {
                    fields.categories?.firstOrNull()?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
                        ?: String.empty()
                }
            } else {
                String.empty()
            },
            "multiview" to "false",
            "region" to fields.audience
        )

        // In lite mode the deviceCarrier key is left out entirely rather than set to empty.
        if (!lite) {
            tags["deviceCarrier"] = getCarrierName(context)
        }

        // cs10 is the part of the language before the first hyphen, so en-US gives en. A tag with
        // no hyphen is used whole.
        val primaryTag = fields.language.split("-").getOrElse(0) { "" }

        return ConvivaParams(
            cs1Param = fields.language,
            cs2Param = fields.assetId ?: "",
            cs3Param = fields.audience,
            cs4Param = fields.assetTitle(),
            cs5Param = fields.userExternalId,
            cs6Param = fields.environment,
            cs7Param = buildQuery(fields),
            cs9Params = tags,
            cs10Params = primaryTag
        )
    }

    /**
     * Its cs fields match those of buildConvivaParams. Only its assetName tag survives the merge,
     * because the full set has no key by that name.
     */
    private fun buildAssetParams(fields: PlaybackFields): ConvivaParams {
        return ConvivaParams(
            cs1Param = fields.language,
            cs2Param = fields.assetId ?: "",
            cs3Param = fields.audience,
            cs4Param = fields.assetTitle(),
            cs5Param = fields.userExternalId,
            cs6Param = fields.environment,
            cs7Param = buildQuery(fields),
            cs9Params = mutableMapOf("assetName" to "[${fields.assetId ?: ""}] ${fields.title ?: ""}"),
            cs10Params = fields.language.split("-").getOrElse(0) { "" }
        )
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun getConnectionType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // If there is no active network, or it has no capabilities, the result is an empty string.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return String.empty()
        // Wi-Fi is checked first, so a network with both Wi-Fi and VPN transports reports wifi.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                @Suppress("DEPRECATION")
                getNetworkGeneration(manager.activeNetworkInfo?.subtype)
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            else -> "Unknown"
        }
    }

    /**
     * Maps a telephony subtype to a generation label. A null subtype, as when activeNetworkInfo is
     * null, falls through to Unknown.
     */
    private fun getNetworkGeneration(subtype: Int?) = when (subtype) {
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_GSM,
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA,
        TelephonyManager.NETWORK_TYPE_UMTS -> "3G"
        TelephonyManager.NETWORK_TYPE_LTE,
        TelephonyManager.NETWORK_TYPE_IWLAN,
        // network type without a public constant
        19 -> "LTE"
        TelephonyManager.NETWORK_TYPE_NR -> "5G"
        else -> "Unknown"
    }

    /**
     * The lite flag only controls whether deviceCarrier is added.
     */
    fun createParams(
        context: Context,
        fieldHolder: PlaybackFields,
        currentLanguageCode: String,
        appVersion: String,
        osExtras: Bundle?,
        lite: Boolean
    ): ConvivaParams =
        buildAssetParams(fieldHolder).mergeTags(
            buildConvivaParams(context, fieldHolder, currentLanguageCode, appVersion, osExtras, lite)
        )

    companion object {
        private const val KEY_DEVICE = "device"
        private const val KEY_ASSET_SUBTYPE = "subtype"
    }
}
