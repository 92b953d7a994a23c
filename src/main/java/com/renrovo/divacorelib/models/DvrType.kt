/*
 * DVR type of a video; each constant's JSON text matches its name.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

enum class DvrType {
    @SerializedName("none") none,
    @SerializedName("full") full
}
