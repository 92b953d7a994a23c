/*
 * Two asset states, live and vod, each carrying one lowercase string that the Gson names,
 * toString, encode and decode all share.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.util.Locale

/**
 * Asset state
 *
 */
enum class AssetState(val value: String) {

        @SerializedName("live")
        live("live"),

        @SerializedName("vod")
        vod("vod");

        override fun toString(): String {
                return value
        }

        companion object {
                /**
                 * Returns null for anything that is not an AssetState.
                 */
                fun encode(o: Any?): String? {
                        return if (o is AssetState)
                                o.toString()
                        else
                                null
                }

                /**
                 * Matching ignores case, so "VOD" lowers to "vod" and returns vod; null or unknown
                 * text returns null.
                 */
                fun decode(o: Any?): AssetState? {
                        return (if (o == null) null else o.toString().toLowerCase(Locale.ROOT)).let{ value ->
                                AssetState.values().firstOrNull{ value == it.toString().toLowerCase(Locale.ROOT) }
                        }
                }
        }
}
