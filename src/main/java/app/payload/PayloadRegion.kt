/*
 * Carries one region string through a Parcel. The Parcel constructor reads back exactly the single
 * string that writeToParcel writes, and CREATOR passes incoming parcels to that constructor.
 */
package app.payload

import android.os.Parcel
import android.os.Parcelable

data class PayloadRegion(var userRegion: String? = "") : Parcelable {
	constructor(parcel: Parcel) : this(parcel.readString())
	
	override fun writeToParcel(dest: Parcel, f: Int) {
		dest.writeString(userRegion)
	}
	
	override fun describeContents() = 0
	
	class PayloadRegionCreator : Parcelable.Creator<PayloadRegion> {
		override fun createFromParcel(parcel: Parcel) = PayloadRegion(parcel)
		override fun newArray(size: Int): Array<PayloadRegion?> = arrayOfNulls(size)
	}
	
	companion object { @JvmField val CREATOR: Parcelable.Creator<PayloadRegion> = PayloadRegionCreator() }
}
