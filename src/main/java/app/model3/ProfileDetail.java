/*
 * Models a viewer profile with these parts: ID and name, switches for PIN, purchases and
 * marketing, a colour, segments, an active flag, two rating classifications, a language, and three
 * string-keyed maps of watched, rated and bookmarked entries. Gson fills it from JSON, where the
 * keys id and name map to profileId and profileName. The getters return the stored lists and maps,
 * so changing them changes this profile. The profile moves between Android components as a
 * Parcelable, with writeToParcel and the Parcel constructor carrying all fourteen fields in one
 * fixed order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;

public class  ProfileDetail implements Parcelable
{

	/**
	 * The JSON key "id" maps to profileId, and toString prints the field under "id".
	 */
	@SerializedName("id")
	private String profileId = null;

	@SerializedName("name")
	private String profileName = null;

	/**
	 * The switches are boxed Booleans that stay null when the JSON omits them, so null means
	 * unset; unboxing one without a check throws NullPointerException.
	 */
	@SerializedName("pinEnabled")
	private Boolean pinEnabled = null;

	@SerializedName("purchaseEnabled")
	private Boolean purchaseEnabled = null;

	@SerializedName("color")
	private String color = null;

	/**
	 * The collection fields start empty rather than null, so callers see an empty list or map
	 * until Gson or a parcel replaces it.
	 */
	@SerializedName("segments")
	private List<String> segments = new ArrayList<String>();

	@SerializedName("isActive")
	private Boolean isActive = null;

	@SerializedName("marketingEnabled")
	private Boolean marketingEnabled = null;

	/**
	 * Both rating fields share the ClassificationSummary type. This class only stores them and
	 * applies no rule of its own.
	 */
	@SerializedName("maxRatingContentFilter")
	private ClassificationSummary maxRatingContentFilter = null;

	@SerializedName("minRatingPlaybackGuard")
	private ClassificationSummary minRatingPlaybackGuard = null;

	@SerializedName("languageCode")
	private String languageCode = null;

	@SerializedName("watched")
	private Map<String, Watched> watched = new HashMap<String, Watched>();

	/**
	 * The rated map holds an integer per string key, and the bookmarked map holds a Joda DateTime
	 * per key.
	 */
	@SerializedName("rated")
	private Map<String, Integer> rated = new HashMap<String, Integer>();

	@SerializedName("bookmarked")
	private Map<String, DateTime> bookmarked = new HashMap<String, DateTime>();

	/**
	 * Null prints as "null"; otherwise each newline gains four spaces so the nested maps and
	 * classifications indent under their labels.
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
	 * The ID of the profile
	 *
	 * @return profileId
	 */
	public String getProfileId()
	{
		return profileId;
	}

	/**
	 * The name of the profile
	 *
	 * @return profileName
	 */
	public String getProfileName()
	{
		return profileName;
	}

	/**
	 * Whether the PIN on a profile is enabled
	 *
	 * @return pinEnabled
	 */
	public Boolean getPinEnabled()
	{
		return pinEnabled;
	}

	/**
	 * Whether purchases are enabled on the profile
	 *
	 * @return purchaseEnabled
	 */
	public Boolean getPurchaseEnabled()
	{
		return purchaseEnabled;
	}

	/**
	 * Gets color
	 *
	 * @return color
	 */
	public String getColor()
	{
		return color;
	}

	/**
	 * Array of segments applicable to this profile
	 *
	 * @return segments
	 */
	public List<String> getSegments()
	{
		// Returns the stored list itself, so edits through it alter this profile and therefore its
		// equals and hashCode results.
		return segments;
	}

	/**
	 * Whether marketing is turned on
	 *
	 * @return marketingEnabled
	 */
	public Boolean getMarketingEnabled()
	{
		return marketingEnabled;
	}

	/**
	 * Gets maxRatingContentFilter
	 *
	 * @return maxRatingContentFilter
	 */
	public ClassificationSummary getMaxRatingContentFilter()
	{
		return maxRatingContentFilter;
	}

	/**
	 * Gets minRatingPlaybackGuard
	 *
	 * @return minRatingPlaybackGuard
	 */
	public ClassificationSummary getMinRatingPlaybackGuard()
	{
		return minRatingPlaybackGuard;
	}

	/**
	 * The language code of the profile
	 *
	 * @return languageCode
	 */
	public String getLanguageCode()
	{
		return languageCode;
	}

	/**
	 * Object Holder of what the profile has watched
	 *
	 * @return watched
	 */
	public Map<String, Watched> getWatched()
	{
		return watched;
	}

	/**
	 * Object Holder of what the profile has rated
	 *
	 * @return rated
	 */
	public Map<String, Integer> getRated()
	{
		return rated;
	}

	/**
	 * Object Holder of what the profile has bookmarked
	 *
	 * @return bookmarked
	 */
	public Map<String, DateTime> getBookmarked()
	{
		return bookmarked;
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
		final ProfileDetail other = (ProfileDetail) o;

		// True only when all fourteen fields are equal. Maps compare by their entries regardless
		// of order, and lists compare element by element in order.
		return !(!Objects.equals(profileId, other.profileId)
				|| !Objects.equals(profileName, other.profileName)
				|| !Objects.equals(pinEnabled, other.pinEnabled)
				|| !Objects.equals(purchaseEnabled, other.purchaseEnabled)
				|| !Objects.equals(color, other.color)
				|| !Objects.equals(segments, other.segments)
				|| !Objects.equals(isActive, other.isActive)
				|| !Objects.equals(marketingEnabled, other.marketingEnabled)
				|| !Objects.equals(maxRatingContentFilter, other.maxRatingContentFilter)
				|| !Objects.equals(minRatingPlaybackGuard, other.minRatingPlaybackGuard)
				|| !Objects.equals(languageCode, other.languageCode)
				|| !Objects.equals(watched, other.watched)
				|| !Objects.equals(rated, other.rated)
				|| !Objects.equals(bookmarked, other.bookmarked)
		);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same fourteen fields that equals compares. Because these include mutable
		// lists and maps, editing them after the profile is stored in a hash-based collection
		// changes its hash.
		return Objects.hash(profileId, profileName, pinEnabled, purchaseEnabled, color, segments, isActive, marketingEnabled,
				maxRatingContentFilter, minRatingPlaybackGuard, languageCode, watched, rated, bookmarked);
	}

	@Override
	public String toString()
	{
		return "class ProfileDetail {\n"
				+ "    id: " + formatValue(profileId) + "\n"
				+ "    name: " + formatValue(profileName) + "\n"
				+ "    pinEnabled: " + formatValue(pinEnabled) + "\n"
				+ "    purchaseEnabled: " + formatValue(purchaseEnabled) + "\n"
				+ "    color: " + formatValue(color) + "\n"
				+ "    segments: " + formatValue(segments) + "\n"
				+ "    isActive: " + formatValue(isActive) + "\n"
				+ "    marketingEnabled: " + formatValue(marketingEnabled) + "\n"
				+ "    maxRatingContentFilter: " + formatValue(maxRatingContentFilter) + "\n"
				+ "    minRatingPlaybackGuard: " + formatValue(minRatingPlaybackGuard) + "\n"
				+ "    languageCode: " + formatValue(languageCode) + "\n"
				+ "    watched: " + formatValue(watched) + "\n"
				+ "    rated: " + formatValue(rated) + "\n"
				+ "    bookmarked: " + formatValue(bookmarked) + "\n"
				+ "}";
	}


	public static final Parcelable.Creator<ProfileDetail> CREATOR = new Parcelable.Creator<ProfileDetail>()
	{
		@Override
		public ProfileDetail createFromParcel(Parcel source)
		{
			return new ProfileDetail(source);
		}

		@Override
		public ProfileDetail[] newArray(int size)
		{
			return new ProfileDetail[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		// This order, from profileId through bookmarked, must match the read order in the Parcel
		// constructor exactly.
		p.writeValue(profileId);
		p.writeValue(profileName);
		p.writeValue(pinEnabled);
		p.writeValue(purchaseEnabled);
		p.writeValue(color);
		p.writeValue(segments);
		p.writeValue(isActive);
		p.writeValue(marketingEnabled);
		p.writeValue(maxRatingContentFilter);
		p.writeValue(minRatingPlaybackGuard);
		p.writeValue(languageCode);
		p.writeValue(watched);
		p.writeValue(rated);
		p.writeValue(bookmarked);


	}

	public ProfileDetail()
	{
	}

	ProfileDetail(Parcel p)
	{
		// Reads the fields in write order. Platform types use a null loader, while the
		// classifications and the watched and bookmarked map values pass their own classes'
		// loaders so readValue can resolve them.
		profileId = (String) p.readValue(null);
		profileName = (String) p.readValue(null);
		pinEnabled = (Boolean) p.readValue(null);
		purchaseEnabled = (Boolean) p.readValue(null);
		color = (String) p.readValue(null);
		segments = (List<String>) p.readValue(null);
		isActive = (Boolean) p.readValue(null);
		marketingEnabled = (Boolean) p.readValue(null);
		maxRatingContentFilter = (ClassificationSummary) p.readValue(ClassificationSummary.class.getClassLoader());
		minRatingPlaybackGuard = (ClassificationSummary) p.readValue(ClassificationSummary.class.getClassLoader());
		languageCode = (String) p.readValue(null);
		// The map casts are unchecked, so the key and value types are not verified here.
		watched = (Map<String, Watched>) p.readValue(Watched.class.getClassLoader());
		rated = (Map<String, Integer>) p.readValue(null);
		bookmarked = (Map<String, DateTime>) p.readValue(DateTime.class.getClassLoader());


	}
}
