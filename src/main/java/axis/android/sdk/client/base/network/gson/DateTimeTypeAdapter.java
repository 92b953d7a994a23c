/*
 * Gson adapter that turns Joda DateTime values into JSON strings and back; a null value is written
 * as JSON null and a JSON null is read back as null.
 */
package axis.android.sdk.client.base.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads and writes Joda DateTime as an ISO 8601 string.
 */
public class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // ISODateTimeFormat.dateTime() prints the full form, yyyy-MM-dd'T'HH:mm:ss.SSS
            // followed by the value's own offset.
            out.value(ISODateTimeFormat.dateTime().print(value));
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // withOffsetParsed keeps the offset written in the string instead of moving the time into
        // the default zone. A string the parser cannot read throws IllegalArgumentException out of
        // read.
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(in.nextString());
    }
}
