/*
 * Reads screen density and size class from a Context and turns them into resource-style labels,
 * alongside null-or-empty and blank string checks.
 */
package com.renrovo.divacorelib.utils

import android.content.Context
import android.content.res.Configuration

fun getDensityQualifier(context: Context): String {
    val metrics = context.resources.displayMetrics
    val density = metrics.density
    return toDensityQualifier(density)
}

/**
 * Each branch takes the highest bound the density reaches, so 2.625 gives "xhdpi" and 0.75 gives
 * "ldpi".
 */
fun toDensityQualifier(density: Float): String {
    return if (density >= 4) {
        "xxxhdpi"
    } else if (density >= 3.0) {
        "xxhdpi"
    } else if (density >= 2.0) {
        "xhdpi"
    } else if (density >= 1.5) {
        "hdpi"
    } else if (density >= 1.0) {
        "mdpi"
    } else {
        "ldpi"
    }
}

fun getDeviceType(ctx: Context): String {
    // Only the size bits are compared, so large and extra-large screens count as tablets.
    return if (ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) "Tablet" else "Smartphone"
}

fun isNullOrEmpty(s: String?): Boolean {
    return s == null || s.isEmpty()
}

fun isBlank(s: String?): Boolean {
    // True for null, empty or whitespace-only text.
    return (isNullOrEmpty(s) || ((s != null) && s.trim().isEmpty()))
}
