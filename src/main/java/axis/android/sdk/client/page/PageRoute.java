/*
 * PageRoute carries one resolved route between the page actions, the page model and the screens,
 * and is written to and read from an Android Parcel. The constructor stores at most one query
 * parameter; the rest come through addQueryParams. The root flag, the playback extras and the
 * bundle extras are set after construction.
 */
package axis.android.sdk.client.page;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.functional.PlaybackRequestFactory;
import app.model3.PageSummary;

import java.util.HashMap;
import java.util.Map;

/**
 * A site map entry resolved for one path: the page summary, the path asked for, its template and
 * the query parameters (the site map's {name} placeholder and any values the caller passes on).
 * A root route is a page of the main navigation. The playback extras travel only in memory.
 */
public class PageRoute implements Parcelable {

    private final PageSummary pageSummary;
    private final String path;
    private final String template;
    /**
     * Later keys overwrite earlier ones, so a caller's value for the placeholder name replaces the
     * site map value. getQueryParams hands out this live map, so changes made through it change
     * the route.
     */
    private final HashMap<String, String> queryParams = new HashMap<>();
    private boolean root;
    private PlaybackRequestFactory extras;
    private Bundle bundleExtras;

    public PageRoute(PageSummary pageSummary, String path, String paramName, String paramValue, String template) {
        this.pageSummary = pageSummary;
        this.path = path;
        this.template = template;
        // A null name adds nothing. A non-null name is stored even with a null value: ("id", null)
        // gives {id=null}.
        if (paramName != null) {
            queryParams.put(paramName, paramValue);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one must be
     * made in the other. The playback extras are not read, so a route rebuilt from a parcel has
     * null extras.
     */
    protected PageRoute(Parcel in) {
        pageSummary = in.readParcelable(PageSummary.class.getClassLoader());
        path = in.readString();
        template = in.readString();
        // writeToParcel always writes a non-null Bundle here, even for an empty map, so keySet is
        // safe to call.
        Bundle params = in.readBundle(getClass().getClassLoader());
        for (String key : params.keySet()) {
            queryParams.put(key, params.getString(key));
        }
        // Stored as one byte, 1 for true and 0 for false; any non-zero byte reads as true.
        root = in.readByte() != 0;
        bundleExtras = in.readBundle(getClass().getClassLoader());
    }

    public PageSummary getPageSummary() {
        return pageSummary;
    }

    public String getPath() {
        return path;
    }

    public String getTemplate() {
        return template;
    }

    /**
     * Null when there is no page summary, as for the fallback watch route that changeToWatchPage
     * builds with a null summary.
     */
    public String convertTitle() {
        return pageSummary != null ? pageSummary.getTitle() : null;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void addQueryParams(Map<String, String> params) {
        if (params != null) {
            queryParams.putAll(params);
        }
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public PlaybackRequestFactory getExtras() {
        return extras;
    }

    public void setExtras(PlaybackRequestFactory extras) {
        this.extras = extras;
    }

    public Bundle getBundleExtras() {
        return bundleExtras;
    }

    public void setBundleExtras(Bundle bundleExtras) {
        this.bundleExtras = bundleExtras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(pageSummary, flags);
        out.writeString(path);
        out.writeString(template);
        // The map is copied into a Bundle of strings, which the parcel constructor turns back into
        // the map key by key.
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        out.writeBundle(params);
        out.writeByte((byte) (root ? 1 : 0));
        // bundleExtras may be null and is written as it is. The PlaybackRequestFactory extras are
        // not written.
        out.writeBundle(bundleExtras);
    }

    public static final Creator<PageRoute> CREATOR = new Creator<PageRoute>() {
        @Override
        public PageRoute createFromParcel(Parcel in) {
            return new PageRoute(in);
        }

        @Override
        public PageRoute[] newArray(int size) {
            return new PageRoute[size];
        }
    };
}
