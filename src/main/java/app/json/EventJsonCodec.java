/*
 * Converts a DownloadItem to and from a JSON string with Gson, building a new Gson on every call;
 * a null item or a null or empty string yields null.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.download.DownloadItem;
import app.util.StringUtils;

public class EventJsonCodec {
    public static String toJson(DownloadItem downloadItem) {
        return (downloadItem == null) ? null : new Gson().toJson(downloadItem, new TypeToken<DownloadItem>(){} .getType());
    }

    public static DownloadItem fromJson(String json) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<DownloadItem>() {}.getType());
    }
}
