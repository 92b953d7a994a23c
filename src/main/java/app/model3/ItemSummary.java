/*
 * Describes one item whose kind is an ItemType constant, with titles, numbering, ratings, images,
 * offers, themes and a free-form customFields value. Gson fills it from JSON through the
 * @SerializedName keys, and it also travels as a Parcelable. writeToParcel and the Parcel
 * constructor walk the same fields in the same order, so adding, removing or moving a field means
 * changing both, along with equals, hashCode and toString. Collection fields start empty, but a
 * JSON null, a setter or a parcel that carried null can still leave them null.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ItemSummary implements Parcelable
{
  /**
   * Item type.
   */
  public enum ItemType
  {
    @SerializedName("movie")
    MOVIE("movie"),

    @SerializedName("show")
    SHOW("show"),

    @SerializedName("season")
    SEASON("season"),

    @SerializedName("episode")
    EPISODE("episode"),

    @SerializedName("program")
    PROGRAM("program"),

    @SerializedName("link")
    LINK("link"),

    @SerializedName("trailer")
    TRAILER("trailer"),

    @SerializedName("channel")
    CHANNEL("channel"),

    @SerializedName("customAsset")
    CUSTOMASSET("customAsset");

    /**
     * Set once by the constructor and returned by toString, so MOVIE prints as movie rather than
     * MOVIE.
     */
    private String value;

    ItemType(String value)
    {
      this.value = value;
    }

    @Override
    public String toString()
    {
      return String.valueOf(value);
    }
  }

  @SerializedName("id")
  private String itemId = null;

  @SerializedName("type")
  private ItemType type = null;

  @SerializedName("subtype")
  private String subtype = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("contextualTitle")
  private String contextualTitle = null;

  @SerializedName("shortDescription")
  private String shortDescription = null;

  @SerializedName("tagline")
  private String tagline = null;

  @SerializedName("classification")
  private Classification classification = null;

  @SerializedName("path")
  private String path = null;

  @SerializedName("watchPath")
  private String watchPath = null;

  /**
   * Each collection starts empty, so a fresh object, or JSON that leaves the key out, yields an
   * empty list or map rather than null.
   */
  @SerializedName("scopes")
  private List<String> scopes = new ArrayList<>();

  @SerializedName("releaseYear")
  private Integer releaseYear = null;

  @SerializedName("episodeCount")
  private Integer episodeCount = null;

  @SerializedName("availableEpisodeCount")
  private Integer availableEpisodeCount = null;

  @SerializedName("availableSeasonCount")
  private Integer availableSeasonCount = null;

  @SerializedName("seasonNumber")
  private Integer seasonNumber = null;

  @SerializedName("episodeNumber")
  private Integer episodeNumber = null;

  @SerializedName("episodeName")
  private String episodeName = null;

  @SerializedName("showId")
  private String showId = null;

  @SerializedName("showTitle")
  private String showTitle = null;

  @SerializedName("seasonId")
  private String seasonId = null;

  @SerializedName("channelShortCode")
  private String channelShortCode = null;

  @SerializedName("hasClosedCaptions")
  private Boolean hasClosedCaptions = null;

  /**
   * BigDecimal equality counts scale, so a rating of 4.5 and one of 4.50 make two otherwise
   * identical ItemSummary objects unequal.
   */
  @SerializedName("averageUserRating")
  private BigDecimal averageUserRating = null;

  @SerializedName("badge")
  private String badge = null;

  @SerializedName("genres")
  private List<String> genres = new ArrayList<>();

  @SerializedName("duration")
  private Integer duration = null;

  @SerializedName("customId")
  private String customId = null;

  @SerializedName("offers")
  private List<Offer> offers = new ArrayList<>();

  @SerializedName("images")
  private Map<String, String> images = new HashMap<>();

  @SerializedName("themes")
  private List<Theme> themes = new ArrayList<>();

  /**
   * Typed as Object so it can hold whatever JSON value arrives; for parceling, it must be a type
   * Parcel.writeValue can write, or writeToParcel fails at that point.
   */
  @SerializedName("customFields")
  private Object customFields = null;

  @SerializedName("categories")
  private List<String> categories = new ArrayList<>();

  @SerializedName("subtitle")
  private String subtitle = null;

  @SerializedName("tags")
  private List<String> tags = new ArrayList<>();

  /**
   * A primitive with default 0: it cannot be null, JSON without the key leaves 0, and the parcel
   * carries it with writeInt and readInt rather than writeValue.
   */
  @SerializedName("sortOrder")
  private int sortOrder = 0;

  @SerializedName("seasonName")
  private String seasonName = null;

  /**
   * Gson calls this no-arg constructor, so the field initializers above apply to every object it
   * builds, including the empty collections and sortOrder 0.
   */
  public ItemSummary()
  {
  }

  /**
  * Convert the given object to string with each line indented by 4 spaces
  * (except the first line).
  */
  private String formatValue(Object value)
  {
    // Keeps nested output aligned: a value printing as "a\nb" comes back as "a\n    b", so its
    // later lines sit under the field's indentation.
    if (value == null)
    {
      return "null";
    }

    return value.toString().replace("\n", "\n    ");
  }

  public String getSubtitle()
  {
    return subtitle;
  }

  public List<String> getTags()
  {
    // Returns the stored list itself, so changes a caller makes show up in this object and in its
    // equals and hashCode; the other list and map getters behave the same way.
    return tags;
  }

  public int getSortOrder()
  {
    return sortOrder;
  }

  public String getSeasonName()
  {
    return seasonName;
  }

  public String getTagline()
  {
    return tagline;
  }

  public List<Theme> getThemes()
  {
    return themes;
  }

  public String getTitle()
  {
    return title;
  }

  public ItemType getType()
  {
    return type;
  }

  public String getWatchPath()
  {
    return watchPath;
  }

  public ItemSummary withPath(String path)
  {
    // Same effect as setPath, but returns this so calls can be chained, as in new
    // ItemSummary().withPath(p).
    this.path = path;
    return this;
  }

  public void setCategories(List<String> categories)
  {
    // Stores the given list without copying, so later changes by the caller reach this object;
    // null is accepted and kept.
    this.categories = categories;
  }

  public void setCustomFields(Object customFields)
  {
    this.customFields = customFields;
  }

  public void setItemId(String itemId)
  {
    this.itemId = itemId;
  }

  public void setImages(Map<String, String> images)
  {
    this.images = images;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public void setSubtype(String subtype)
  {
    this.subtype = subtype;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setType(ItemType type)
  {
    this.type = type;
  }

  /**
   * Get availableSeasonCount
   *
   * @return availableSeasonCount
   **/
  public Integer getAvailableSeasonCount()
  {
    // Integer, so null when the JSON had no such key; unboxing the result into an int would then
    // throw. The same holds for the other Integer getters.
    return availableSeasonCount;
  }

  /**
   * @return badge
   **/
  public String getBadge()
  {
    return badge;
  }

  /**
   * @return categories
   **/
  public List<String> getCategories()
  {
    return categories;
  }

  @Override
  public int describeContents()
  {
    // 0 means the flattened form holds no file descriptors.
    return 0;
  }

  /**
   * @return channelShortCode
   **/
  public String getChannelShortCode()
  {
    return channelShortCode;
  }

  @Override
  public boolean equals(java.lang.Object o)
  {
    if (this == o)
    {
      return true;
    }
    // Compares with getClass instead of instanceof, so a subclass instance is never equal to an
    // ItemSummary.
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }
    ItemSummary itemSummary = (ItemSummary) o;
    // Compares all 37 fields. Lists are compared element by element in order, and images entry by
    // entry. hashCode must use the same set of fields.
    return Objects.equals(this.itemId, itemSummary.itemId) &&
        Objects.equals(this.type, itemSummary.type) &&
        Objects.equals(this.subtype, itemSummary.subtype) &&
        Objects.equals(this.title, itemSummary.title) &&
        Objects.equals(this.contextualTitle, itemSummary.contextualTitle) &&
        Objects.equals(this.shortDescription, itemSummary.shortDescription) &&
        Objects.equals(this.tagline, itemSummary.tagline) &&
        Objects.equals(this.classification, itemSummary.classification) &&
        Objects.equals(this.path, itemSummary.path) &&
        Objects.equals(this.watchPath, itemSummary.watchPath) &&
        Objects.equals(this.scopes, itemSummary.scopes) &&
        Objects.equals(this.releaseYear, itemSummary.releaseYear) &&
        Objects.equals(this.episodeCount, itemSummary.episodeCount) &&
        Objects.equals(this.availableEpisodeCount, itemSummary.availableEpisodeCount) &&
        Objects.equals(this.availableSeasonCount, itemSummary.availableSeasonCount) &&
        Objects.equals(this.seasonNumber, itemSummary.seasonNumber) &&
        Objects.equals(this.episodeNumber, itemSummary.episodeNumber) &&
        Objects.equals(this.episodeName, itemSummary.episodeName) &&
        Objects.equals(this.showId, itemSummary.showId) &&
        Objects.equals(this.showTitle, itemSummary.showTitle) &&
        Objects.equals(this.seasonId, itemSummary.seasonId) &&
        Objects.equals(this.channelShortCode, itemSummary.channelShortCode) &&
        Objects.equals(this.hasClosedCaptions, itemSummary.hasClosedCaptions) &&
        Objects.equals(this.averageUserRating, itemSummary.averageUserRating) &&
        Objects.equals(this.badge, itemSummary.badge) &&
        Objects.equals(this.genres, itemSummary.genres) &&
        Objects.equals(this.duration, itemSummary.duration) &&
        Objects.equals(this.customId, itemSummary.customId) &&
        Objects.equals(this.offers, itemSummary.offers) &&
        Objects.equals(this.images, itemSummary.images) &&
        Objects.equals(this.themes, itemSummary.themes) &&
        Objects.equals(this.customFields, itemSummary.customFields) &&
        Objects.equals(this.categories, itemSummary.categories) &&
        Objects.equals(this.subtitle, itemSummary.subtitle) &&
        Objects.equals(this.tags, itemSummary.tags) &&
        this.sortOrder == itemSummary.sortOrder &&
        Objects.equals(this.seasonName, itemSummary.seasonName);
  }

  /**
   * @return classification
   **/
  public Classification getClassification()
  {
    return classification;
  }

  /**
   * @return contextualTitle
   **/
  public String getContextualTitle()
  {
    return contextualTitle;
  }

  /**
   * @return customFields
   **/
  public Object getCustomFields()
  {
    return customFields;
  }

  @Override
  public int hashCode()
  {
    // Covers the same fields as equals, so equal objects get equal hashes; list and map contents
    // feed the hash, so changing a list after using the object as a HashMap key or HashSet element
    // makes it unfindable there.
    return Objects.hash(itemId, type, subtype, title, contextualTitle, shortDescription, tagline, classification, path, watchPath, scopes, releaseYear, episodeCount, availableEpisodeCount, availableSeasonCount, seasonNumber, episodeNumber, episodeName, showId, showTitle, seasonId, channelShortCode, hasClosedCaptions, averageUserRating, badge, genres, duration, customId, offers, images, themes, customFields, categories, subtitle, tags, sortOrder, seasonName);
  }

  /**
   * @return duration
   **/
  public Integer getDuration()
  {
    return duration;
  }

  /**
   * @return episodeCount
   **/
  public Integer getEpisodeCount()
  {
    return episodeCount;
  }

  /**
   * @return episodeName
   **/
  public String getEpisodeName()
  {
    return episodeName;
  }

  /**
   * @return episodeNumber
   **/
  public Integer getEpisodeNumber()
  {
    return episodeNumber;
  }

  /**
   * @return genres
   **/
  public List<String> getGenres()
  {
    return genres;
  }

  /**
   * @return hasClosedCaptions
   **/
  public Boolean getHasClosedCaptions()
  {
    // Boolean with three states: true, false, or null when absent, so check for null before using
    // it in a condition.
    return hasClosedCaptions;
  }

  /**
   * @return itemId
   **/
  public String getItemId()
  {
    return itemId;
  }

  /**
   * @return images
   **/
  public Map<String, String> getImages()
  {
    // Keys are whatever strings the JSON used; looking up a key that is not present returns null.
    return images;
  }

  /**
   * @return offers
   **/
  public List<Offer> getOffers()
  {
    return offers;
  }

  /**
   * @return path
   **/
  public String getPath()
  {
    return path;
  }

  /**
   * @return releaseYear
   */
  public Integer getReleaseYear()
  {
    return releaseYear;
  }

  /**
   * @return scopes
   **/
  public List<String> getScopes()
  {
    return scopes;
  }

  /**
   * @return seasonId
   **/
  public String getSeasonId()
  {
    return seasonId;
  }

  /**
   * @return seasonNumber
   **/
  public Integer getSeasonNumber()
  {
    return seasonNumber;
  }

  /**
   * @return shortDescription
   **/
  public String getShortDescription()
  {
    return shortDescription;
  }

  /**
   * @return showId
   **/
  public String getShowId()
  {
    return showId;
  }

  /**
   * @return showTitle
   **/
  public String getShowTitle()
  {
    return showTitle;
  }

  /**
   * @return subtype
   **/
  public String getSubtype()
  {
    return subtype;
  }

  @Override
  public String toString()
  {
    // Prints one field per line under its JSON key name, for example id: for itemId; nulls appear
    // as null, and nested values pass through formatValue so their inner lines gain four spaces.
    return "class ItemSummary {\n" +
        "    id: " + formatValue(itemId) + "\n" +
        "    type: " + formatValue(type) + "\n" +
        "    subtype: " + formatValue(subtype) + "\n" +
        "    title: " + formatValue(title) + "\n" +
        "    contextualTitle: " + formatValue(contextualTitle) + "\n" +
        "    shortDescription: " + formatValue(shortDescription) + "\n" +
        "    tagline: " + formatValue(tagline) + "\n" +
        "    classification: " + formatValue(classification) + "\n" +
        "    path: " + formatValue(path) + "\n" +
        "    watchPath: " + formatValue(watchPath) + "\n" +
        "    scopes: " + formatValue(scopes) + "\n" +
        "    releaseYear: " + formatValue(releaseYear) + "\n" +
        "    episodeCount: " + formatValue(episodeCount) + "\n" +
        "    availableEpisodeCount: " + formatValue(availableEpisodeCount) + "\n" +
        "    availableSeasonCount: " + formatValue(availableSeasonCount) + "\n" +
        "    seasonNumber: " + formatValue(seasonNumber) + "\n" +
        "    episodeNumber: " + formatValue(episodeNumber) + "\n" +
        "    episodeName: " + formatValue(episodeName) + "\n" +
        "    showId: " + formatValue(showId) + "\n" +
        "    showTitle: " + formatValue(showTitle) + "\n" +
        "    seasonId: " + formatValue(seasonId) + "\n" +
        "    channelShortCode: " + formatValue(channelShortCode) + "\n" +
        "    hasClosedCaptions: " + formatValue(hasClosedCaptions) + "\n" +
        "    averageUserRating: " + formatValue(averageUserRating) + "\n" +
        "    badge: " + formatValue(badge) + "\n" +
        "    genres: " + formatValue(genres) + "\n" +
        "    duration: " + formatValue(duration) + "\n" +
        "    customId: " + formatValue(customId) + "\n" +
        "    offers: " + formatValue(offers) + "\n" +
        "    images: " + formatValue(images) + "\n" +
        "    themes: " + formatValue(themes) + "\n" +
        "    customFields: " + formatValue(customFields) + "\n" +
        "    categories: " + formatValue(categories) + "\n" +
        "    subtitle: " + formatValue(subtitle) + "\n" +
        "    tags: " + formatValue(tags) + "\n" +
        "    sortOrder: " + formatValue(sortOrder) + "\n" +
        "    seasonName: " + formatValue(seasonName) + "\n" +
        "}";
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    // Each writeValue stores a type tag before the value, which lets readValue in the Parcel
    // constructor rebuild Strings, Integers, lists and maps and return null for null fields; the
    // order here must match that constructor field for field.
    out.writeValue(itemId);
    out.writeValue(type);
    out.writeValue(subtype);
    out.writeValue(title);
    out.writeValue(contextualTitle);
    out.writeValue(shortDescription);
    out.writeValue(tagline);
    out.writeValue(classification);
    out.writeValue(path);
    out.writeValue(watchPath);
    out.writeValue(scopes);
    out.writeValue(releaseYear);
    out.writeValue(episodeCount);
    out.writeValue(availableEpisodeCount);
    out.writeValue(availableSeasonCount);
    out.writeValue(seasonNumber);
    out.writeValue(episodeNumber);
    out.writeValue(episodeName);
    out.writeValue(showId);
    out.writeValue(showTitle);
    out.writeValue(seasonId);
    out.writeValue(channelShortCode);
    out.writeValue(hasClosedCaptions);
    out.writeValue(averageUserRating);
    out.writeValue(badge);
    out.writeValue(genres);
    out.writeValue(duration);
    out.writeValue(customId);
    out.writeValue(offers);
    out.writeValue(images);
    out.writeValue(themes);
    out.writeValue(customFields);
    out.writeValue(categories);
    out.writeValue(subtitle);
    out.writeValue(tags);
    // writeInt writes no tag, so the reader must call readInt at exactly this position; switching
    // to writeValue without changing the reader would misread every later field.
    out.writeInt(sortOrder);
    out.writeValue(seasonName);
  }

  /**
   * Android finds this static field by the name CREATOR when rebuilding ItemSummary objects from a
   * parcel; it defers to the package-private Parcel constructor.
   */
  public static final Creator<ItemSummary> CREATOR = new Creator<ItemSummary>()
  {
    @Override
    public ItemSummary createFromParcel(Parcel source)
    {
      return new ItemSummary(source);
    }

    @Override
    public ItemSummary[] newArray(int size)
    {
      // Returns an array of the requested size with every slot null.
      return new ItemSummary[size];
    }
  };

  ItemSummary(Parcel source)
  {
    // Reads in exactly the order writeToParcel wrote; a null class loader is passed where the
    // value is a platform type such as String, Integer, List or Map.
    itemId = (String) source.readValue(null);
    // The enum constant was written through writeValue's generic path and is cast back to ItemType
    // here.
    type = (ItemType) source.readValue(null);
    subtype = (String) source.readValue(null);
    title = (String) source.readValue(null);
    contextualTitle = (String) source.readValue(null);
    shortDescription = (String) source.readValue(null);
    tagline = (String) source.readValue(null);
    // Passes the class loader of Classification so readValue can resolve that app type; the same
    // is done for BigDecimal, Offer and Theme below.
    classification = (Classification) source.readValue(Classification.class.getClassLoader());
    path = (String) source.readValue(null);
    watchPath = (String) source.readValue(null);
    // A raw List cast: readValue returns a list whose element types are not checked here, so it
    // holds whatever writeToParcel wrote.
    scopes = (List) source.readValue(null);
    releaseYear = (Integer) source.readValue(null);
    episodeCount = (Integer) source.readValue(null);
    availableEpisodeCount = (Integer) source.readValue(null);
    availableSeasonCount = (Integer) source.readValue(null);
    seasonNumber = (Integer) source.readValue(null);
    episodeNumber = (Integer) source.readValue(null);
    episodeName = (String) source.readValue(null);
    showId = (String) source.readValue(null);
    showTitle = (String) source.readValue(null);
    seasonId = (String) source.readValue(null);
    channelShortCode = (String) source.readValue(null);
    hasClosedCaptions = (Boolean) source.readValue(null);
    averageUserRating = (BigDecimal) source.readValue(BigDecimal.class.getClassLoader());
    badge = (String) source.readValue(null);
    genres = (List) source.readValue(null);
    duration = (Integer) source.readValue(null);
    customId = (String) source.readValue(null);
    // Offer's class loader lets the list elements be rebuilt as that app type.
    offers = (List) source.readValue(Offer.class.getClassLoader());
    images = (Map) source.readValue(null);
    themes = (List) source.readValue(Theme.class.getClassLoader());
    // No cast, because the field is an Object; whatever type writeToParcel wrote comes back.
    customFields = source.readValue(null);
    categories = (List) source.readValue(null);
    subtitle = (String) source.readValue(null);
    tags = (List) source.readValue(null);
    // Matches the writeInt in writeToParcel; sortOrder is the only field read without a tag.
    sortOrder = source.readInt();
    seasonName = (String) source.readValue(null);
  }
}
