/*
 * Models the full metadata of an item on top of the fields inherited from ItemSummary. It holds
 * text fields, genre paths, credits, custom metadata, an event date, a user rating count, trailers
 * and links to related items. Gson fills it from JSON through the @SerializedName keys, and
 * callers read it through getters; there are no setters. Related items nest recursively, either as
 * further ItemDetail objects (season, show, stage, competition, video) or as ItemList collections
 * (seasons, episodes, matches, stages). equals, hashCode, toString and parceling therefore walk
 * the whole nested graph and also include the superclass part.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Contains extra metadata on an item.
 */
public class ItemDetail extends ItemSummary {
    /**
     * Required by Parcelable, since the framework looks up this static field to rebuild an
     * ItemDetail. createFromParcel routes through the Parcel constructor, which reads the
     * ItemSummary fields before the ones declared here.
     */
    public static final Parcelable.Creator<ItemDetail> CREATOR = new Parcelable.Creator<ItemDetail>() {
        public ItemDetail createFromParcel(Parcel in) {
            return new ItemDetail(in);
        }

        public ItemDetail[] newArray(int size) {
            return new ItemDetail[size];
        }
    };
    @SerializedName("advisoryText")
    private String advisoryText = null;
    @SerializedName("copyright")
    private String copyright = null;
    @SerializedName("distributor")
    private String distributor = null;
    @SerializedName("description")
    private String description = null;
    @SerializedName("customMetadata")
    private List<ItemMetadata> customMetadata = new ArrayList<ItemMetadata>();
    @SerializedName("genrePaths")
    private List<String> genrePaths = new ArrayList<String>();
    @SerializedName("location")
    private String location = null;
    @SerializedName("venue")
    private String venue = null;
    @SerializedName("eventDate")
    private DateTime eventDate = null;
    @SerializedName("credits")
    private List<Credit> credits = new ArrayList<Credit>();
    @SerializedName("seasons")
    private ItemList seasons = null;
    @SerializedName("episodes")
    private ItemList episodes = null;
    /**
     * These self-typed fields let a detail link to another detail. The links must form no cycle:
     * equals, hashCode, toString and writeToParcel all follow them and would recurse without end.
     */
    @SerializedName("season")
    private ItemDetail season = null;
    @SerializedName("show")
    private ItemDetail show = null;
    @SerializedName("matches")
    private ItemList matches = null;
    @SerializedName("stages")
    private ItemList stages = null;
    @SerializedName("stage")
    private ItemDetail stage = null;
    @SerializedName("competition")
    private ItemDetail competition = null;
    @SerializedName("video")
    private ItemDetail video = null;
    @SerializedName("totalUserRatings")
    private Integer totalUserRatings = null;
    @SerializedName("trailers")
    private List<ItemSummary> trailers = new ArrayList<ItemSummary>();

    public ItemDetail() {
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(Object o) {
        // Used for every field and for super.toString. A nested ItemDetail or ItemList prints over
        // several lines, and each of those lines is pushed one level in under its label; null
        // prints as the word null.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public ItemDetail getCompetition() {
        return competition;
    }

    public String getCopyright() {
        return copyright;
    }

    /**
     * The getters hand back the live list rather than a copy. A caller who changes it changes this
     * object, including its equals and hashCode results.
     */
    public List<Credit> getCredits() {
        return credits;
    }

    public List<ItemMetadata> getCustomMetadata() {
        return customMetadata;
    }

    public String getDescription() {
        return description;
    }

    public ItemList getEpisodes() {
        return episodes;
    }

    public List<String> getGenrePaths() {
        return genrePaths;
    }

    /**
     * The ItemList and ItemDetail getters return null when the key was absent, unlike the list
     * getters, which default to empty.
     */
    public ItemList getMatches() {
        return matches;
    }

    public ItemDetail getSeason() {
        return season;
    }

    public ItemList getSeasons() {
        return seasons;
    }

    public ItemDetail getShow() {
        return show;
    }

    public ItemDetail getStage() {
        return stage;
    }

    public ItemList getStages() {
        return stages;
    }

    public Integer getTotalUserRatings() {
        // Null means no count was supplied, and unboxing that null into an int throws
        // NullPointerException.
        return totalUserRatings;
    }

    public List<ItemSummary> getTrailers() {
        return trailers;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public ItemDetail getVideo() {
        return video;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        // getClass rather than instanceof, so an ItemDetail never equals a plain ItemSummary,
        // whichever side the call starts from.
        if (o == null || getClass() != o.getClass())
            return false;
        ItemDetail itemDetail = (ItemDetail) o;
        // Compares all twenty-one fields declared here with null-tolerant Objects.equals, then
        // defers to ItemSummary.equals for the inherited ones. The && chain stops at the first
        // difference, so the nested lists and details are only visited when the string fields
        // before them already match.
        return Objects.equals(this.advisoryText, itemDetail.advisoryText) &&
                Objects.equals(this.copyright, itemDetail.copyright) &&
                Objects.equals(this.distributor, itemDetail.distributor) &&
                Objects.equals(this.description, itemDetail.description) &&
                Objects.equals(this.customMetadata, itemDetail.customMetadata) &&
                Objects.equals(this.genrePaths, itemDetail.genrePaths) &&
                Objects.equals(this.location, itemDetail.location) &&
                Objects.equals(this.venue, itemDetail.venue) &&
                Objects.equals(this.eventDate, itemDetail.eventDate) &&
                Objects.equals(this.credits, itemDetail.credits) &&
                Objects.equals(this.seasons, itemDetail.seasons) &&
                Objects.equals(this.episodes, itemDetail.episodes) &&
                Objects.equals(this.season, itemDetail.season) &&
                Objects.equals(this.show, itemDetail.show) &&
                Objects.equals(this.matches, itemDetail.matches) &&
                Objects.equals(this.stages, itemDetail.stages) &&
                Objects.equals(this.stage, itemDetail.stage) &&
                Objects.equals(this.competition, itemDetail.competition) &&
                Objects.equals(this.video, itemDetail.video) &&
                Objects.equals(this.totalUserRatings, itemDetail.totalUserRatings) &&
                Objects.equals(this.trailers, itemDetail.trailers) &&
                super.equals(o);
    }

    @Override
    public int hashCode() {
        // super.hashCode is the last element, so inherited fields affect the hash just as
        // super.equals makes them affect equality. This keeps equal details hashing alike.
        return Objects.hash(advisoryText, copyright, distributor, description, customMetadata, genrePaths, location, venue, eventDate, credits, seasons, episodes, season, show, matches, stages, stage, competition, video, totalUserRatings, trailers, super.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ItemDetail {\n");

        // The superclass rendering comes first, and formatValue pushes its own lines one level in
        // under this header.
        sb.append("    ").append(formatValue(super.toString())).append("\n");
        sb.append("    advisoryText: ").append(formatValue(advisoryText)).append("\n");
        sb.append("    copyright: ").append(formatValue(copyright)).append("\n");
        sb.append("    distributor: ").append(formatValue(distributor)).append("\n");
        sb.append("    description: ").append(formatValue(description)).append("\n");
        sb.append("    customMetadata: ").append(formatValue(customMetadata)).append("\n");
        sb.append("    genrePaths: ").append(formatValue(genrePaths)).append("\n");
        sb.append("    location: ").append(formatValue(location)).append("\n");
        sb.append("    venue: ").append(formatValue(venue)).append("\n");
        sb.append("    eventDate: ").append(formatValue(eventDate)).append("\n");
        sb.append("    credits: ").append(formatValue(credits)).append("\n");
        sb.append("    seasons: ").append(formatValue(seasons)).append("\n");
        sb.append("    episodes: ").append(formatValue(episodes)).append("\n");
        sb.append("    season: ").append(formatValue(season)).append("\n");
        sb.append("    show: ").append(formatValue(show)).append("\n");
        sb.append("    matches: ").append(formatValue(matches)).append("\n");
        sb.append("    stages: ").append(formatValue(stages)).append("\n");
        sb.append("    stage: ").append(formatValue(stage)).append("\n");
        sb.append("    competition: ").append(formatValue(competition)).append("\n");
        sb.append("    video: ").append(formatValue(video)).append("\n");
        sb.append("    totalUserRatings: ").append(formatValue(totalUserRatings)).append("\n");
        sb.append("    trailers: ").append(formatValue(trailers)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass fields must go first because the Parcel constructor calls super(in) before
        // reading anything here. The 21 values then follow in declaration order.
        super.writeToParcel(out, flags);
        out.writeValue(advisoryText);
        out.writeValue(copyright);
        out.writeValue(distributor);
        out.writeValue(description);
        // writeValue writes a List one element at a time, each with its own type tag, so every
        // element type must itself be one that writeValue can handle.
        out.writeValue(customMetadata);
        out.writeValue(genrePaths);
        out.writeValue(location);
        out.writeValue(venue);
        out.writeValue(eventDate);
        out.writeValue(credits);
        out.writeValue(seasons);
        out.writeValue(episodes);
        out.writeValue(season);
        out.writeValue(show);
        out.writeValue(matches);
        out.writeValue(stages);
        out.writeValue(stage);
        out.writeValue(competition);
        out.writeValue(video);
        out.writeValue(totalUserRatings);
        out.writeValue(trailers);
    }

    ItemDetail(Parcel in) {
        // super(in) must run first and consume exactly what ItemSummary.writeToParcel wrote;
        // otherwise every read below starts at the wrong position.
        super(in);
        advisoryText = (String) in.readValue(null);
        copyright = (String) in.readValue(null);
        distributor = (String) in.readValue(null);
        description = (String) in.readValue(null);
        // Passing the element class's loader lets readValue find the classes of the custom
        // elements inside the list. Strings, the Integer and the string list are platform types,
        // so those reads pass null.
        customMetadata = (List<ItemMetadata>) in.readValue(ItemMetadata.class.getClassLoader());
        genrePaths = (List<String>) in.readValue(null);
        location = (String) in.readValue(null);
        venue = (String) in.readValue(null);
        eventDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
        credits = (List<Credit>) in.readValue(Credit.class.getClassLoader());
        seasons = (ItemList) in.readValue(ItemList.class.getClassLoader());
        episodes = (ItemList) in.readValue(ItemList.class.getClassLoader());
        // Each nested detail recurses into this same constructor and is read in full before the
        // next field is read.
        season = (ItemDetail) in.readValue(ItemDetail.class.getClassLoader());
        show = (ItemDetail) in.readValue(ItemDetail.class.getClassLoader());
        matches = (ItemList) in.readValue(ItemList.class.getClassLoader());
        stages = (ItemList) in.readValue(ItemList.class.getClassLoader());
        stage = (ItemDetail) in.readValue(ItemDetail.class.getClassLoader());
        competition = (ItemDetail) in.readValue(ItemDetail.class.getClassLoader());
        video = (ItemDetail) in.readValue(ItemDetail.class.getClassLoader());
        totalUserRatings = (Integer) in.readValue(null);
        // The cast is unchecked: only List is verified at runtime, so a wrong element type would
        // surface later, when an element is used as an ItemSummary.
        trailers = (List<ItemSummary>) in.readValue(ItemSummary.class.getClassLoader());
    }

}
