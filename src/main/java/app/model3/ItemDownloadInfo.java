/*
 * Wraps a single boxed integer code read from JSON. The code is exposed through getCode and passed
 * between Android components as a Parcelable. This one field drives equals, hashCode, toString and
 * the parcel round trip.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ItemDownloadInfo implements Parcelable
{

	/**
	 * Stays null when Gson finds no "code" key, so callers of getCode must allow for null.
	 */
	@SerializedName("code")
	private Integer code = null;

	/**
	 * Null prints as "null"; otherwise inner newlines gain four spaces of indent.
	 */
	private String formatValue(Object o)
	{
		if (o == null)
		{
			return "null";
		}

		return o.toString().replace("\n", "\n    ");
	}

	/**
	 * Gets code
	 *
	 * @return code
	 */
	public Integer getCode()
	{
		return code;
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
		final ItemDownloadInfo other = (ItemDownloadInfo) o;

		// With a single field, equality is just Objects.equals on the code, so two instances with
		// null codes are equal.
		return Objects.equals(code, other.code);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(code);
	}

	@Override
	public String toString()
	{
		return "class ItemDownloadInfo {\n"
				+ "    code: " + formatValue(code) + "\n"
				+ "}";
	}

	public static final Parcelable.Creator<ItemDownloadInfo> CREATOR = new Parcelable.Creator<ItemDownloadInfo>()
	{
		@Override
		public ItemDownloadInfo createFromParcel(Parcel source)
		{
			return new ItemDownloadInfo(source);
		}

		@Override
		public ItemDownloadInfo[] newArray(int size)
		{
			return new ItemDownloadInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		// writeValue records a null marker for a null code, and readValue reads that marker back
		// as null, so an absent code stays absent.
		p.writeValue(code);
	}

	public ItemDownloadInfo()
	{
	}

	ItemDownloadInfo(Parcel p)
	{
		code = (Integer) p.readValue(null);
	}
}
