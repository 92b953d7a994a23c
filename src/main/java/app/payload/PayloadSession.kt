/*
 * Carries session data through a Parcel, with a PayloadSessionApp nested inside it. Before the
 * nullable startTime and app, an int marker is written: 0 means absent and 1 means present. The
 * reader checks that marker to know whether a value follows, and it must read fields in the same
 * order they were written.
 */
package app.payload

import android.os.Parcel
import android.os.Parcelable

data class PayloadSession(
	var id: String? = "",
	var startTime: Long? = null,
	var app: PayloadSessionApp? = null,
	var userAgent: String? = ""
) : Parcelable {
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			with(parcel) { when (readInt()) { 0 -> null; else -> readLong() } },
			with(parcel) { when (readInt()) { 0 -> null; else -> PayloadSessionApp.CREATOR.createFromParcel(parcel) } },
			parcel.readString())
	
	override fun writeToParcel(dest: Parcel, f: Int) {
		dest.writeString(id)
		with(dest) {
			when (startTime) {
				null -> writeInt(0)
				else -> { writeInt(1); writeLong(startTime!!) }
			}
		}
		with(dest) {
			// The nested app writes its own strings in place, and the reader rebuilds it from the
			// same position using PayloadSessionApp.CREATOR.
			when (app) {
				null -> writeInt(0)
				else -> { writeInt(1); app!!.writeToParcel(dest, f) }
			}
		}
		dest.writeString(userAgent)
	}
	
	override fun describeContents() = 0
	
	class PayloadSessionCreator : Parcelable.Creator<PayloadSession> {
		override fun createFromParcel(parcel: Parcel) = PayloadSession(parcel)
		override fun newArray(size: Int): Array<PayloadSession?> = arrayOfNulls(size)
	}
	
	companion object { @JvmField val CREATOR: Parcelable.Creator<PayloadSession> = PayloadSessionCreator() }
}
