/*
 * Holds a connection's endpoint and credential fields plus four per-playback ids. It is sent as
 * JSON under Gson's SerializedName keys and passed between Android components as a Parcelable. The
 * nine constructor fields take part in equals, hashCode and toString; the four body fields do not,
 * yet all thirteen are written to the parcel. The two @Transient fields are left out of Gson
 * output but are still parcelled. ParcelCreator must read values in exactly the order
 * writeToParcel writes them.
 */
package app.playback.params

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FriendsParameter(
    @SerializedName("scheme")
    val scheme: String,
    @SerializedName("hostname")
    val hostname: String,
    @SerializedName("port")
    val port: String,
    @SerializedName("platform_name")
    var platformName: String,
    @SerializedName("source_name")
    var sourceName: String,
    @SerializedName("user_id")
    var userId: String,
    @SerializedName("access_token")
    var accessToken: String,
    @Transient
    val securityIssuesLimit: Int,
    @Transient
    val isAvailable: Boolean

) : Parcelable {

    /** The viewer's ids and the item's stream, set by the player screen before playback. */
    @SerializedName("account_user_id")
    var accountUserId: String? = null
    @SerializedName("account_session_id")
    var accountSessionId: String? = null
    @SerializedName("playback_token")
    var playbackToken: String? = null
    @SerializedName("source_channel_id")
    var sourceChannelId: String? = null

    /** {@inheritDoc} */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the constructor fields are compared, so two instances that differ just in
     * accountUserId, accountSessionId, playbackToken or sourceChannelId are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendsParameter) return false
        if (scheme != other.scheme) return false
        if (hostname != other.hostname) return false
        if (port != other.port) return false
        if (platformName != other.platformName) return false
        if (sourceName != other.sourceName) return false
        if (userId != other.userId) return false
        if (accessToken != other.accessToken) return false
        if (securityIssuesLimit != other.securityIssuesLimit) return false
        if (isAvailable != other.isAvailable) return false

        return true
    }

    /**
     * Uses the same nine fields as equals, so equal objects hash alike. isAvailable adds 1 when
     * true and 0 when false.
     */
    override fun hashCode(): Int {
        var result = scheme.hashCode()
        result = 31 * result + hostname.hashCode()
        result = 31 * result + port.hashCode()
        result = 31 * result + platformName.hashCode()
        result = 31 * result + sourceName.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + accessToken.hashCode()
        result = 31 * result + securityIssuesLimit
        result = 31 * result + if (isAvailable) 1 else 0
        return result
    }

    override fun toString(): String {
        return "FriendsParameter(scheme=$scheme, hostname=$hostname, port=$port, platformName=$platformName, sourceName=$sourceName, userId=$userId, accessToken=$accessToken, securityIssuesLimit=$securityIssuesLimit, isAvailable=$isAvailable)"
    }

    /** {@inheritDoc} */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(scheme)
        out.writeString(hostname)
        out.writeString(port)
        out.writeString(platformName)
        out.writeString(sourceName)
        out.writeString(userId)
        out.writeString(accessToken)
        out.writeInt(securityIssuesLimit)
        out.writeInt(if (isAvailable) 1 else 0)
        out.writeString(accountUserId)
        out.writeString(accountSessionId)
        out.writeString(playbackToken)
        out.writeString(sourceChannelId)
    }

    /** [Parcelable.Creator] for [FriendsParameter]. */
    class ParcelCreator : Parcelable.Creator<FriendsParameter> {

        /** {@inheritDoc} */
        override fun createFromParcel(parcel: Parcel): FriendsParameter {
            // Each of the first seven strings must be non-null, or the !! throws
            // NullPointerException. An isAvailable int of any non-zero value reads as true.
            return FriendsParameter(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0
            ).apply {
                // These are read after the constructor values because writeToParcel writes them
                // last, and they may come back null.
                accountUserId = parcel.readString()
                accountSessionId = parcel.readString()
                playbackToken = parcel.readString()
                sourceChannelId = parcel.readString()
            }
        }

        /** {@inheritDoc} */
        override fun newArray(size: Int): Array<FriendsParameter?> {
            // Returns an array of the requested size, filled with null.
            return arrayOfNulls(size)
        }
    }

    companion object {
        /** [Parcelable.Creator] instance. */
        @JvmField
        val CREATOR: Parcelable.Creator<FriendsParameter> = ParcelCreator()
    }

}
