/*
 * Converts a DownloadStatus to and from a JSON string with Gson, building a new Gson on every
 * call; a null status or a null or empty string yields null.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.StringUtils;
import axis.download.DownloadStatus;

public class ModelJsonCodec {
    public static String toJson(DownloadStatus downloadStatus) {
        return (downloadStatus == null) ? null : new Gson().toJson(downloadStatus, new TypeToken<DownloadStatus>(){} .getType());
    }

    public static DownloadStatus fromJson(String json) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<DownloadStatus>() {}.getType());
    }
}
