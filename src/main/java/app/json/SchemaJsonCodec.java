/*
 * Converts a ContentOwner to and from a JSON string with Gson, building a new Gson on every call;
 * a null owner or a null or empty string yields null.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.model4.ContentOwner;
import app.util.StringUtils;

public class SchemaJsonCodec {
    public static String toJson(ContentOwner contentOwner) {
        return (contentOwner == null) ? null : new Gson().toJson(contentOwner, new TypeToken<ContentOwner>(){} .getType());
    }

    public static ContentOwner fromJson(String json) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ContentOwner>() {}.getType());
    }
}
