/*
 * Lists the ways a download can be stored, and Gson writes each one under its lowercase JSON name.
 */
package app.download;

import com.google.gson.annotations.SerializedName;

public enum CacheType {
    @SerializedName("exoplayer_cache") EXOPLAYER_CACHE,
    @SerializedName("file") FILE
}
