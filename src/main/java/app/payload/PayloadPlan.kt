/*
 * Holds a plan's purchase and billing details and moves them through an Android Parcel.
 * writeToParcel writes each field in a fixed order, and the Parcel constructor reads them back in
 * exactly that order. Adding, removing or reordering a field means changing both together. CREATOR
 * passes incoming parcels to that constructor.
 */
package app.payload

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class PayloadPlan(
	var id: String? = null,
	var sku: String? = null,
	var title: String? = null,
	var price: String? = null,
	var currency: String? = null,
	var transactionId: String? = null,
	var affiliation: String? = null,
	var type: String? = null,
	var method: String? = null,
	var promo: String? = null,
	var frequency: String? = null,
	var length: String? = null,
	var isTrialPeriod: Boolean? = false,
	var nextBillingDate: DateTime? = null,
	var status: String? = null,
	var isSubscription: Boolean = true
) : Parcelable {
	/**
	 * The trial flag is read as a presence int, then a value int: a presence of 0 gives null,
	 * otherwise the value becomes true when nonzero. isSubscription is a single int where any
	 * nonzero means true.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			with(parcel) { when (readInt()) { 0 -> null; else -> readInt() != 0 } },
			parcel.readSerializable() as DateTime?,
			parcel.readString(),
			parcel.readInt() != 0)
	
	override fun writeToParcel(dest: Parcel, f: Int) {
		dest.writeString(id)
		dest.writeString(sku)
		dest.writeString(title)
		dest.writeString(price)
		dest.writeString(currency)
		dest.writeString(transactionId)
		dest.writeString(affiliation)
		dest.writeString(type)
		dest.writeString(method)
		dest.writeString(promo)
		dest.writeString(frequency)
		dest.writeString(length)
		// Nullable flag: presence marker followed by the value
		with(dest) {
			// A null flag writes a single 0, so the reader must not read a second int. A false
			// flag writes 1 then 0, which reads back as present with value 0, giving false.
			when (isTrialPeriod) {
				null -> writeInt(0)
				true -> { writeInt(1); writeInt(1) }
				false -> { writeInt(1); writeInt(0) }
			}
		}
		// The reader uses readSerializable and casts to DateTime?, so a null date comes back as
		// null.
		dest.writeSerializable(nextBillingDate)
		dest.writeString(status)
		dest.writeInt(when (isSubscription) { true -> 1; false -> 0 })
	}
	
	override fun describeContents() = 0
	
	class PayloadPlanCreator : Parcelable.Creator<PayloadPlan> {
		override fun createFromParcel(parcel: Parcel) = PayloadPlan(parcel)
		override fun newArray(size: Int): Array<PayloadPlan?> = arrayOfNulls(size)
	}
	
	companion object { @JvmField val CREATOR: Parcelable.Creator<PayloadPlan> = PayloadPlanCreator() }
}
