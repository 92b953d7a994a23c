package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class VideoListBehaviour {
    @SerializedName("switch") switch_,
    @SerializedName("modal") modal,
    @SerializedName("multistreamSwitch") multistreamSwitch,
    @SerializedName("multistreamMultiview") multistreamMultiview
}
