/*
 * Carries the playback details of one video as thirteen optional fields and lets Android pass it
 * between components as a Parcelable. writeToParcel flattens the fields in a fixed sequence, and
 * VideoCreator rebuilds an instance by reading them back in that same sequence, so the two methods
 * must always change together.
 */
package app.payload

import android.os.Parcel
import android.os.Parcelable

data class PayloadContextsItemVideo(val videoId: String? = null,
                                    val videoName: String? = null,
                                    val videoType: String? = null,
                                    val videoCategory: String? = null,
                                    val videoCompetition: String? = null,
                                    val videoDuration: String? = null,
                                    val videoPath: String? = null,
                                    val playerSourceHit: String? = null,
                                    val advTimeSpend: Long? = null,
                                    val videoStartTime: String? = null,
                                    val videoTimeSpend: Long? = null,
                                    val videoConsumption: Long? = null,
                                val videoTimePause: Long? = null
): Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Strings are written directly because writeString accepts null. Each nullable Long is
     * preceded by an int flag: 1 and then the value when it is set, a lone 0 when it is null. So
     * advTimeSpend = 42 writes 1, 42, while advTimeSpend = null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(videoId)
        writeString(videoName)
        writeString(videoType)
        writeString(videoCategory)
        writeString(videoCompetition)
        writeString(videoDuration)
        writeString(videoPath)
        writeString(playerSourceHit)
        if(advTimeSpend != null) {
            writeInt(1)
            writeLong(advTimeSpend)
        }else{
            writeInt(0)
        }
        // videoStartTime sits between two Long slots, so the reader must take it after
        // advTimeSpend and before videoTimeSpend or every later value shifts.
        writeString(videoStartTime)
        if(videoTimeSpend != null) {
            writeInt(1)
            writeLong(videoTimeSpend)
        }else{
            writeInt(0)
        }
        if(videoConsumption != null) {
            writeInt(1)
            writeLong(videoConsumption)
        }else{
            writeInt(0)
        }
        if(videoTimePause != null) {
            writeInt(1)
            writeLong(videoTimePause)
        }else{
            writeInt(0)
        }
    }

    companion object {
        @JvmField val CREATOR = VideoCreator()
    }

    class VideoCreator: Parcelable.Creator<PayloadContextsItemVideo> {
        override fun createFromParcel(parcel: Parcel?): PayloadContextsItemVideo = with(parcel!!) {
           // Kotlin evaluates named arguments in the order written, so these reads follow the
           // write order exactly. Each flag is read first, and a Long is consumed only when the
           // flag is non-zero.
           return PayloadContextsItemVideo(
                videoId = readString(),
                videoName = readString(),
                videoType = readString(),
                videoCategory = readString(),
                videoCompetition = readString(),
                videoDuration = readString(),
                videoPath = readString(),
                playerSourceHit = readString(),
                advTimeSpend = if(readInt()==0) null else readLong(),
                videoStartTime = readString(),
                videoTimeSpend = if(readInt()==0) null else readLong(),
                videoConsumption = if(readInt()==0) null else readLong(),
                videoTimePause = if(readInt()==0) null else readLong()
            )
        }

        /**
         * Supplies typed arrays to the framework when it unparcels lists of these objects.
         */
        override fun newArray(size: Int): Array<PayloadContextsItemVideo?> = arrayOfNulls(size)
    }
}
