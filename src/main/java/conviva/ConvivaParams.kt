/*
 * Holds the custom tag values sent as cs1 to cs7, cs9 and cs10, flattens them into a keyed map,
 * and carries them across a Parcel. toMap names each entry with keyName and joins the cs9 map into
 * a single string. writeToParcel and CREATOR must use the same order: seven strings, then the cs9
 * entry count, then each key and value in turn, then cs10.
 */
package conviva

import android.os.Parcel
import android.os.Parcelable

class ConvivaParams(
    val cs1Param: String,
    val cs2Param: String,
    val cs3Param: String,
    val cs4Param: String,
    val cs5Param: String,
    val cs6Param: String,
    val cs7Param: String,
    val cs9Params: Map<String, String>,
    val cs10Params: String
) : Parcelable {

    fun toMap(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put(keyName(1), cs1Param)
            put(keyName(2), cs2Param)
            put(keyName(3), cs3Param)
            put(keyName(4), cs4Param)
            put(keyName(5), cs5Param)
            put(keyName(6), cs6Param)
            put(keyName(7), cs7Param)
            // Entries are joined in the map's iteration order, so {a=1, b=2} becomes "a=1;b=2",
            // and an empty map gives an empty string.
            put(keyName(9), cs9Params.map { "${it.key}=${it.value}" }.joinToString(";"))
            put(keyName(10), cs10Params)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cs1Param)
        out.writeString(cs2Param)
        out.writeString(cs3Param)
        out.writeString(cs4Param)
        out.writeString(cs5Param)
        out.writeString(cs6Param)
        out.writeString(cs7Param)
        // The count is written first so that createFromParcel knows how many key-value pairs
        // follow.
        out.writeInt(cs9Params.size)
        cs9Params.forEach { t, u ->
            out.writeString(t)
            out.writeString(u)
        }
        out.writeString(cs10Params)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Builds Conviva's custom tag key for an index, e.g. 8 -> cs8.
         */
        fun keyName(index: Int) = "cs$index"

        @JvmField
        val CREATOR: Parcelable.Creator<ConvivaParams> = object : Parcelable.Creator<ConvivaParams> {
            override fun createFromParcel(source: Parcel): ConvivaParams {
                val cs1 = source.readString()
                val cs2 = source.readString()
                val cs3 = source.readString()
                val cs4 = source.readString()
                val cs5 = source.readString()
                val cs6 = source.readString()
                val cs7 = source.readString()
                // Each !! throws if the string read back is null, so every string field must be
                // non-null when it is written.
                return ConvivaParams(
                    cs1Param = cs1!!,
                    cs2Param = cs2!!,
                    cs3Param = cs3!!,
                    cs4Param = cs4!!,
                    cs5Param = cs5!!,
                    cs6Param = cs6!!,
                    cs7Param = cs7!!,
                    cs9Params = kotlin.run {
                        val size = source.readInt()
                        val tagsMap = mutableMapOf<String, String>()
                        for (i in 0 until size) {
                            val key = source.readString()
                            val value = source.readString()
                            tagsMap[key!!] = value!!
                        }
                        tagsMap
                    },
                    cs10Params = source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ConvivaParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
