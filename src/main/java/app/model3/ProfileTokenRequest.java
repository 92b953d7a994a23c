/*
 * Builds a request for a profile token from a profile ID, a PIN, the scopes requested and a cookie
 * type. The two nested enums fix the allowed scope and cookie values. Callers chain withProfileId,
 * withPin and addScope, each of which returns this, and the SerializedName annotations give the
 * JSON names. The request can also travel between Android components as a Parcelable, with
 * writeToParcel and the Parcel constructor moving the four fields in one order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProfileTokenRequest implements Parcelable
{

	/**
	 * Each constant carries the same string as its JSON name, and toString returns that string, so
	 * printed text and JSON agree; e.g. CATALOG prints as "Catalog".
	 */
	public enum Scope
	{
		@SerializedName("Catalog") CATALOG("Catalog"),
		@SerializedName("Commerce") COMMERCE("Commerce"),
		@SerializedName("Settings") SETTINGS("Settings");

		private String value;

		Scope(String value)
		{
			this.value = value;
		}

		@Override
		public String toString()
		{
			return String.valueOf(value);
		}
	}

	/**
	 * Follows the same pattern as Scope, e.g. SESSION prints as "Session", which matches its JSON
	 * name.
	 */
	public enum CookieType
	{
		@SerializedName("Session") SESSION("Session"),
		@SerializedName("Persistent") PERSISTENT("Persistent");

		private String value;

		CookieType(String value)
		{
			this.value = value;
		}

		@Override
		public String toString()
		{
			return String.valueOf(value);
		}
	}

	@SerializedName("profileId")
	private String profileId = null;

	@SerializedName("pin")
	private String pin = null;

	/**
	 * Starts as an empty list so addScope can append without a null check.
	 */
	@SerializedName("scopes")
	private List<Scope> scopes = new ArrayList<Scope>();

	@SerializedName("cookieType")
	private CookieType cookieType = null;

	/**
	 * Null prints as "null"; otherwise inner newlines gain four spaces so nested text indents.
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
	 *  Sets the profile Id of the request
	 */
	public ProfileTokenRequest withProfileId(String profileId)
	{
		this.profileId = profileId;
		return this;
	}

	/**
	 *  Sets the pin of the request
	 */
	public ProfileTokenRequest withPin(String pin)
	{
		this.pin = pin;
		return this;
	}

	/**
	 *  Adds a scope to the request
	 */
	public ProfileTokenRequest addScope(Scope scope)
	{
		// Appends without checking for duplicates, so adding CATALOG twice gives a two-element
		// list. The call order becomes the list order, which equals compares.
		this.scopes.add(scope);
		return this;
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
		final ProfileTokenRequest other = (ProfileTokenRequest) o;

		// True only when the profile ID, PIN, scope list (in order) and cookie type are all equal.
		return !(!Objects.equals(profileId, other.profileId)
				|| !Objects.equals(pin, other.pin)
				|| !Objects.equals(scopes, other.scopes)
				|| !Objects.equals(cookieType, other.cookieType)
		);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(profileId, pin, scopes, cookieType);
	}

	@Override
	public String toString()
	{
		return "class ProfileTokenRequest {\n"
				+ "    profileId: " + formatValue(profileId) + "\n"
				+ "    pin: " + formatValue(pin) + "\n"
				+ "    scopes: " + formatValue(scopes) + "\n"
				+ "    cookieType: " + formatValue(cookieType) + "\n"
				+ "}";
	}


	public static final Parcelable.Creator<ProfileTokenRequest> CREATOR = new Parcelable.Creator<ProfileTokenRequest>()
	{
		@Override
		public ProfileTokenRequest createFromParcel(Parcel source)
		{
			return new ProfileTokenRequest(source);
		}

		@Override
		public ProfileTokenRequest[] newArray(int size)
		{
			return new ProfileTokenRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		// This write order must match the read order in the Parcel constructor.
		p.writeValue(profileId);
		p.writeValue(pin);
		p.writeValue(scopes);
		p.writeValue(cookieType);


	}

	public ProfileTokenRequest()
	{
	}

	ProfileTokenRequest(Parcel p)
	{
		profileId = (String) p.readValue(null);
		pin = (String) p.readValue(null);
		// The list cast is unchecked, and both the scope list and the cookie type are read with a
		// null class loader.
		scopes = (List<Scope>) p.readValue(null);
		cookieType = (CookieType) p.readValue(null);


	}
}
