/*
 * Holds a search term and an optional size and moves them through an Android Parcel. The term goes
 * first, then a 0/1 flag, followed by the size only when it is set.
 */
package app.payload

import android.os.Parcel
import android.os.Parcelable

data class PayloadEntrySearch(var term: String? = "",
                              var size: Int? = null): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(term)
        if (size == null) writeInt(0) else {
            writeInt(1)
            // size is a var, so Kotlin cannot smart-cast it after the null check, and !! is used
            // instead.
            writeInt(size!!)
        }
    }

    companion object {
        @JvmField val CREATOR = EntrySearchCreator()
    }

    class EntrySearchCreator: Parcelable.Creator<PayloadEntrySearch> {
        override fun createFromParcel(parcel: Parcel?): PayloadEntrySearch = with(parcel!!) {
            // term can come back null even though its default is empty, because readString returns
            // whatever was written.
            return PayloadEntrySearch(term = readString(), size = if(readInt()==0) null else readInt())
        }

        override fun newArray(size: Int): Array<PayloadEntrySearch?> = arrayOfNulls(size)

    }
}
