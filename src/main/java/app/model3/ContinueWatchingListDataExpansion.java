/*
 * Bundles up to three ItemSummary objects, an episode, a season and a show, as Gson reads them
 * from JSON and as Android moves them in a Parcel. Each may be null on its own, and the getters
 * return them as they are. writeToParcel and the Parcel constructor process episode, season and
 * show in that order, and equals, hashCode and toString use the same three.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ContinueWatchingListDataExpansion implements Parcelable {

    @SerializedName("episode")
    private ItemSummary episode = null;

    @SerializedName("season")
    private ItemSummary season = null;

    @SerializedName("show")
    private ItemSummary show = null;

    public ContinueWatchingListDataExpansion() {
    }

    /**
     * For a nested summary whose text is "class X {\n a\n}", each inner line gains four spaces, so
     * its body and closing brace sit indented under the "episode:" label.
     */
    private String format(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Gets episode
     *
     * @return episode
     **/


    public ItemSummary getEpisode() {
        return episode;
    }


    /**
     * Gets season
     *
     * @return season
     **/


    public ItemSummary getSeason() {
        return season;
    }


    /**
     * Gets show
     *
     * @return show
     **/


    public ItemSummary getShow() {
        return show;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Comparison delegates to ItemSummary.equals for each slot, and two null slots count as
        // equal.
        ContinueWatchingListDataExpansion continueWatchingListDataExpansion = (ContinueWatchingListDataExpansion) o;
        return
                Objects.equals(this.episode, continueWatchingListDataExpansion.episode) &&
                        Objects.equals(this.season, continueWatchingListDataExpansion.season) &&
                        Objects.equals(this.show, continueWatchingListDataExpansion.show);
    }

    @Override
    public int hashCode() {
        return Objects.hash(episode, season, show);
    }

    @Override
    public String toString() {
        return "class ContinueWatchingListDataExpansion {\n" +
                "    episode: " + format(episode) + "\n" +
                "    season: " + format(season) + "\n" +
                "    show: " + format(show) + "\n" +
                "}";
    }


    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(episode);
        out.writeValue(season);
        out.writeValue(show);
    }

    public static final Parcelable.Creator<ContinueWatchingListDataExpansion> CREATOR
            = new Parcelable.Creator<ContinueWatchingListDataExpansion>() {
        public ContinueWatchingListDataExpansion createFromParcel(Parcel in) {
            return new ContinueWatchingListDataExpansion(in);
        }

        public ContinueWatchingListDataExpansion[] newArray(int size) {
            return new ContinueWatchingListDataExpansion[size];
        }
    };

    ContinueWatchingListDataExpansion(Parcel in) {
        // Each slot uses ItemSummary's class loader so the nested object's class can be found;
        // reading in a different order than writeToParcel would put the show into episode and so
        // on.
        episode = (ItemSummary) in.readValue(ItemSummary.class.getClassLoader());
        season = (ItemSummary) in.readValue(ItemSummary.class.getClassLoader());
        show = (ItemSummary) in.readValue(ItemSummary.class.getClassLoader());
    }
}
