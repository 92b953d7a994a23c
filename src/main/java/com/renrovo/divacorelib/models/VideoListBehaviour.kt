/*
 * Video list behaviours. The constant switch_ is read from the JSON text "switch" through its
 * annotation, and value repeats each JSON text for use in code.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class VideoListBehaviour(val value: String) {
    @SerializedName("switch") switch_("switch"),
    @SerializedName("modal") modal("modal"),
    @SerializedName("multistreamSwitch") multistreamSwitch("multistreamSwitch"),
    @SerializedName("multistreamMultiview") multistreamMultiview("multistreamMultiview")
}
