/*
 * Carries a test's player launch settings between Android components as a Parcelable. The parcel
 * constructor reads fields in the exact order writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor. videoIds, daiImaAdTagParameters and the two deep links are
 * not written to the parcel, so a rebuilt copy holds their defaults.
 */
package com.renrovo.divacorelib.models.testapp

import android.os.Parcel
import android.os.Parcelable

class DivaParameter(parcel: Parcel) : Parcelable {
    var videoIds: List<String> = emptyList()
    var preferredAudioTrackName: String? = null
        get() {
            return field
        }
        private set
    var defaultClosedCaptionName: String? = null
        get() {
            return field
        }
        private set
    var configurationFileUrl: String? = null
    var videoId: String? = null
    var entitlementUser: String? = null
        get() {
            return field
        }
        private set

    var csParams: HashMap<String, String>? = null

    var hdrMode: Boolean? = null

    /**
     * The read order must match writeToParcel field for field; a shifted read would put one string
     * into another field.
     */
    init {
        preferredAudioTrackName = parcel.readString()
        defaultClosedCaptionName = parcel.readString()
        configurationFileUrl = parcel.readString()
        videoId = parcel.readString()
        entitlementUser = parcel.readString()

        // readMap fills csParams in place, so it needs a fresh map first.
        csParams = hashMapOf()
        parcel.readMap(this.csParams, null)

        hdrMode = parcel.readSerializable() as Boolean
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Copies csParams into a new map, turning null values into empty strings; csParams must be
     * non-null here.
     */
    fun getCsParamsAsHashMap(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        csParams!!.keys.forEach {
            map.put(it, csParams!![it] ?: "")
        }
        return map
    }

    var daiImaAdTagParameters: HashMap<String, String>? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(preferredAudioTrackName)
        dest.writeString(defaultClosedCaptionName)
        dest.writeString(configurationFileUrl)
        dest.writeString(videoId)
        dest.writeString(entitlementUser)
        dest.writeMap(csParams)
        dest.writeSerializable(hdrMode)
    }

    var relativeDeepLink: String? = null
        get() {
            return field
        }
        private set

    var absoluteDeepLink: String? = null
        get() {
            return field
        }
        private set

    companion object CREATOR : Parcelable.Creator<DivaParameter> {
        override fun createFromParcel(parcel: Parcel): DivaParameter {
            return DivaParameter(parcel)
        }

        override fun newArray(size: Int): Array<DivaParameter?> {
            return arrayOfNulls(size)
        }
    }
}
