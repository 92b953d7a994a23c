/*
 * Parses a JSON string into an instance of the given class with a default Gson.
 */
package axis.android.sdk.client.base.network.util;

import com.google.gson.Gson;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static <T> T deserializeFromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
