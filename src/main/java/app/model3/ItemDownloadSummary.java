/*
 * Pairs an item ID with a device ID, mapped from the JSON keys itemId and deviceid, and passes the
 * pair between Android components as a Parcelable. Only the device ID has a getter. Both fields
 * take part in equals, hashCode, toString and the parcel round trip.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ItemDownloadSummary implements Parcelable
{

	@SerializedName("itemId")
	private String itemId = null;

	/**
	 * The JSON key is the lowercase "deviceid" while the field is camel case. SerializedName binds
	 * the two, and toString prints the JSON spelling.
	 */
	@SerializedName("deviceid")
	private String deviceId = null;

	/**
	 * Returns "null" for a null value; otherwise inner newlines gain four spaces after them.
	 */
	private String formatValue(Object o)
	{
		if (o == null)
		{
			return "null";
		}

		return o.toString().replace("\n", "\n    ");
	}


	public String getDeviceId()
	{
		return deviceId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final ItemDownloadSummary other = (ItemDownloadSummary) o;

		// True only when both IDs are equal; null IDs match only other nulls.
		return !(!Objects.equals(itemId, other.itemId)
				|| !Objects.equals(deviceId, other.deviceId)
		);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(itemId, deviceId);
	}

	@Override
	public String toString()
	{
		return "class ItemDownloadSummary {\n"
				+ "    itemId: " + formatValue(itemId) + "\n"
				+ "    deviceid: " + formatValue(deviceId) + "\n"
				+ "}";
	}


	public static final Parcelable.Creator<ItemDownloadSummary> CREATOR = new Parcelable.Creator<ItemDownloadSummary>()
	{
		@Override
		public ItemDownloadSummary createFromParcel(Parcel source)
		{
			return new ItemDownloadSummary(source);
		}

		@Override
		public ItemDownloadSummary[] newArray(int size)
		{
			return new ItemDownloadSummary[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		// The item ID is written first, then the device ID. Both are Strings, so swapping this
		// order or the read order would not fail; it would silently exchange the two IDs.
		p.writeValue(itemId);
		p.writeValue(deviceId);


	}

	public ItemDownloadSummary()
	{
	}

	ItemDownloadSummary(Parcel p)
	{
		itemId = (String) p.readValue(null);
		deviceId = (String) p.readValue(null);


	}
}
