/*
 * Converts Joda DateTime values to and from JSON strings for Gson. On reading, it first tries a
 * lenient ISO-8601 parse that keeps the offset written in the text. Only when that parse rejects
 * the input does it pass the same element to Gson's own Date handling. On writing, it emits the
 * value's ISO-8601 text.
 */
package axis.android.sdk.downloads.service;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeSerializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    /**
     * withOffsetParsed makes the parsed result carry the offset written in the string, for example
     * +04:00, instead of converting it to the default zone, so a round trip keeps the original
     * offset.
     */
    private DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser().withOffsetParsed();

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DateTime dateTime;
        try {
            // getAsString reads the element's text. When the ISO parser cannot read it, Joda
            // throws IllegalArgumentException, and that exception selects the fallback below.
            dateTime = DateTime.parse(json.getAsString(), formatter);
        } catch (IllegalArgumentException e) {
            // Fall back to Gson's own Date parsing.
            //noinspection ConstantConditions
            Date date = context.deserialize(json, Date.class);
            // The fallback result carries no offset from the text; it is a DateTime in the default
            // zone.
            dateTime = new DateTime(date);
        }

        return dateTime;
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // toString writes the ISO-8601 form with milliseconds and offset, which the parser above
        // can read back.
        return new JsonPrimitive(src.toString());
    }
}
