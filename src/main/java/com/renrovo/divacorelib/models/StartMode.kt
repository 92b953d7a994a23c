/*
 * Start modes; each constant's JSON text equals its name, including short and long.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class StartMode {
    @SerializedName("none") none,
    @SerializedName("live") live,
    @SerializedName("short") short,
    @SerializedName("medium") medium,
    @SerializedName("long") long
}
