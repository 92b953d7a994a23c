/*
 * Holds six nullable strings that travel through a Parcel. They are written inline inside
 * PayloadSession's parcel, so writeToParcel and the Parcel constructor must keep the same
 * six-string order. Otherwise the session's userAgent, which follows them, would be read from the
 * wrong position.
 */
package app.payload

import android.os.Parcel
import android.os.Parcelable

data class PayloadSessionApp(
	var name: String?,
	var version: String?,
	var build: String?,
	var env: String?,
	val environmentPrefix: String?,
	val platform: String?
) : Parcelable {
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString())
	
	override fun writeToParcel(dest: Parcel, f: Int) {
		dest.writeString(name)
		dest.writeString(version)
		dest.writeString(build)
		dest.writeString(env)
		dest.writeString(environmentPrefix)
		dest.writeString(platform)
	}
	
	override fun describeContents() = 0
	
	class PayloadSessionAppCreator : Parcelable.Creator<PayloadSessionApp> {
		override fun createFromParcel(parcel: Parcel) = PayloadSessionApp(parcel)
		override fun newArray(size: Int): Array<PayloadSessionApp?> = arrayOfNulls(size)
	}
	
	companion object { @JvmField val CREATOR: Parcelable.Creator<PayloadSessionApp> = PayloadSessionAppCreator() }
}
