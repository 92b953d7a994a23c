/*
 * Carries one playback request's settings as a Parcelable so it can travel between Android
 * components: item ids, live and download flags, stream positions, keys and ids, Conviva
 * parameters and screen options. writeToParcel and ParcelCreator share a fixed field order: the
 * twenty constructor values, then the four body properties set after construction. Booleans travel
 * as ints. Each nullable Long travels as a presence int, followed by the value only when it is
 * present.
 */
package app.playback.params

import android.os.Parcel
import android.os.Parcelable
import conviva.ConvivaParams

class PlaybackConfig(
    var settingsUrl: String,
    var videoConfig: String,
    var itemId: String,
    var itemPath: String,
    var videoId: String,
    val isLive: Boolean,
    val sharedKey: String,
    val gaTrackingId: String,
    val gatewayURL: String,
    var csParams: ConvivaParams,
    val isDownloadable: Boolean,
    var isMuted: Boolean,
    val isAutoPlay: Boolean,
    var startPosition: Long?,
    var endPosition: Long?,
    var duration: Long?,
    val isCasting: Boolean,
    val highLightMode: String,
    val isHighQuality: Boolean,
    val isFullscreen: Boolean
) : Parcelable {

    /** The screen may turn with the device (portrait too); otherwise it stays in landscape. */
    var isRotationEnabled: Boolean = false

    /** Play from the start rather than from the resume point. */
    var isStartFromBeginning: Boolean = false

    /** Casting is disabled for the viewer's plan: the item's no-cast player config is used. */
    var isNoCastConfig: Boolean = false

    /** Where the next-episode button shows (ms); set from the prepared item. */
    var nextEpisodePosition: Long? = null

    /** {@inheritDoc} */
    override fun describeContents(): Int {
        return 0
    }

    /** {@inheritDoc} */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(settingsUrl)
        out.writeString(videoConfig)
        out.writeString(itemId)
        out.writeString(itemPath)
        out.writeString(videoId)
        out.writeInt(if (isLive) 1 else 0)
        out.writeString(sharedKey)
        out.writeString(gaTrackingId)
        out.writeString(gatewayURL)
        // The nested ConvivaParams is written with the same flags and read back with
        // PlaybackConfig's class loader.
        out.writeParcelable(csParams, flags)
        out.writeInt(if (isDownloadable) 1 else 0)
        out.writeInt(if (isMuted) 1 else 0)
        out.writeInt(if (isAutoPlay) 1 else 0)
        // Example: a null startPosition writes just 0, while a startPosition of 90000 writes 1 and
        // then 90000. On the reading side, the readInt() == 0 check decides whether to read the
        // Long.
        if (startPosition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(startPosition!!)
        }
        if (endPosition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(endPosition!!)
        }
        if (duration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(duration!!)
        }
        out.writeInt(if (isCasting) 1 else 0)
        out.writeString(highLightMode)
        out.writeInt(if (isHighQuality) 1 else 0)
        out.writeInt(if (isFullscreen) 1 else 0)
        // The four body properties go last, matching the apply block in createFromParcel.
        out.writeInt(if (isRotationEnabled) 1 else 0)
        out.writeInt(if (isStartFromBeginning) 1 else 0)
        out.writeInt(if (isNoCastConfig) 1 else 0)
        if (nextEpisodePosition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(nextEpisodePosition!!)
        }
    }

    /** [Parcelable.Creator] for [PlaybackConfig]. */
    class ParcelCreator : Parcelable.Creator<PlaybackConfig> {

        /** {@inheritDoc} */
        override fun createFromParcel(parcel: Parcel): PlaybackConfig {
            // Arguments are read in constructor order, so the reads must stay aligned with
            // writeToParcel; a field added or moved on one side shifts every later value. A null
            // string where !! is applied throws NullPointerException.
            return PlaybackConfig(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(PlaybackConfig::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            ).apply {
                // These body properties are not constructor parameters, so they are restored after
                // construction. nextEpisodePosition uses the same presence-flag scheme as the
                // positions.
                isRotationEnabled = parcel.readInt() != 0
                isStartFromBeginning = parcel.readInt() != 0
                isNoCastConfig = parcel.readInt() != 0
                nextEpisodePosition = if (parcel.readInt() == 0) null else parcel.readLong()
            }
        }

        /** {@inheritDoc} */
        override fun newArray(size: Int): Array<PlaybackConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /** [Parcelable.Creator] instance. */
        @JvmField
        val CREATOR: Parcelable.Creator<PlaybackConfig> = ParcelCreator()
    }
}
