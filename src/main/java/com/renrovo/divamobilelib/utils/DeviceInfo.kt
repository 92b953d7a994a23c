/*
 * Device and display helpers used by the UI: density and screen-size classification, IP-address
 * checks, alpha scaling of colours, and choosing a title and highlight colour from settings and
 * video data. The regex patterns are compiled once when the object is first used; a compile
 * failure is swallowed and leaves them null.
 */
package com.renrovo.divamobilelib.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodySrm
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.services.StringResolverService
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

object DeviceInfo {

    private const val IPV4_PATTERN_TEXT = "(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])"
    private const val IPV6_PATTERN_TEXT = "([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}"

    private var ipv4Pattern:Pattern? = null
    private var ipv6Pattern:Pattern? = null

    init{
        try {
            ipv4Pattern = Pattern.compile(IPV4_PATTERN_TEXT, Pattern.CASE_INSENSITIVE)
            ipv6Pattern = Pattern.compile(IPV6_PATTERN_TEXT, Pattern.CASE_INSENSITIVE)
        } catch (e: PatternSyntaxException) {
        }

    }

    /**
     * Uses the lower bound of each band, so density 2.75 gives "xhdpi" and 0.75 gives "ldpi".
     */
    @JvmStatic
    private fun densityQualifier(density: Float): String =
        when {
            density >= 4.0 -> "xxxhdpi"
            density >= 3.0 -> "xxhdpi"
            density >= 2.0 -> "xhdpi"
            density >= 1.5 -> "hdpi"
            density >= 1.0 -> "mdpi"
            else -> "ldpi"
        }

    /**
     * When both settings and a play-by-play state are present, the title is the score line, for
     * example "A 1 – 2 B". The body must be a PlayByPlayBodySrm, or the cast throws
     * ClassCastException. In every other case the video title, or "", is returned.
     */
    @JvmStatic
    fun resolveTitle(setting: SettingClean?, video: VideoMetadataClean?, playByPlayState: PlayByPlay?): String {
        return when {
            setting != null && playByPlayState != null -> {
                val body  = playByPlayState.bodyValue as PlayByPlayBodySrm
                body.opponentNameA + " " + body.scoreA + " – " + body.scoreB + " " + body.opponentNameB
            }
            else -> safeTitle(video)
        }
    }

    @JvmStatic
    fun isIpAddress(str: String?): Boolean {
        // matches() needs the whole string to fit. The IPv6 pattern accepts only the full
        // eight-group form, so compressed forms with "::" return false.
        return str != null && (ipv4Pattern!!.matcher(str).matches() || ipv6Pattern!!.matcher(str).matches())
    }

    fun getDensityQualifier(context: Context): String = densityQualifier(context.resources.displayMetrics.density)

    fun getDeviceType(ctx: Context): String {
        // The infix and binds tighter than >=, so only the size bits are compared. LARGE or XLARGE
        // gives "Tablet"; SMALL or NORMAL gives "Smartphone".
        return if (ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            "Tablet"
        } else {
            "Smartphone"
        }
    }

    /**
     * Scales the colour's existing alpha instead of replacing it. Opaque 255 times 0.8 rounds to
     * 204, and an alpha of 0 stays 0.
     */
    fun Int.withAlpha(alpha: Float): Int {
        val r = Color.red(this)
        val g = Color.green(this)
        val b = Color.blue(this)
        val a = Color.alpha(this)
        return Color.argb(Math.round(a * alpha), r, g, b)
    }

    /**
     * The JvmName gives this a separate JVM name, because the extension above compiles to the same
     * withAlpha(int, float) signature inside this object.
     */
    @JvmName("withAlphaOf") fun withAlpha(color: Int, alpha: Float): Int = color.withAlpha(alpha)

    /**
     * Tablets read the "Light" variants. With a video, its resolved colour wins, falling back to
     * settings base3 and then to the fixed yellow. Without a video, the overlay colour falls back
     * straight to the fixed yellow, skipping base3.
     */
    fun resolveHighlightColor(activity: Activity, singleVideo: VideoListClean?, settings: SettingClean, resolver: StringResolverService): Int {

        val isTablet = AndroidUtils.ActivityUtils.isTablet(activity)

        var highlightColor: Int = AndroidUtils.ColorUtils.parseColor(settings.colours.base3) ?: Color.parseColor("#EEE60C")
        if (singleVideo != null) {
            if(isTablet){
                highlightColor = AndroidUtils.ColorUtils.parseColor(resolver.resolve(singleVideo.highlightColorLight)) ?: highlightColor
            } else {
                highlightColor = AndroidUtils.ColorUtils.parseColor(resolver.resolve(singleVideo.highlightColor)) ?: highlightColor
            }
        } else {
            if(isTablet){
                highlightColor = AndroidUtils.ColorUtils.parseColor(settings.colours.overlayHighlightFgLight) ?: Color.parseColor("#EEE60C")
            } else{
                highlightColor = AndroidUtils.ColorUtils.parseColor(settings.colours.overlayHighlightFg) ?: Color.parseColor("#EEE60C")
            }
        }
        return highlightColor

    }

    /**
     * Returns "" for null metadata or an empty title, so callers never get null.
     */
    fun safeTitle(metadata: VideoMetadataClean?): String {
        if (metadata == null || TextUtils.isEmpty(metadata.title)) {
            return ""
        } else {
            return metadata.title
        }
    }

}
