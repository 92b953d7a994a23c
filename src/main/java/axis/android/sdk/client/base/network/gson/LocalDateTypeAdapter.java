/*
 * Gson adapter for Joda LocalDate values; a null date is written as JSON null and a JSON null is
 * read back as null.
 */
package axis.android.sdk.client.base.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;

/**
 * Reads and writes Joda LocalDate as yyyy-MM-dd.
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // LocalDate.toString gives the ISO date form yyyy-MM-dd, the same form LocalDate.parse
            // reads back in read.
            out.value(value.toString());
        }
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // A string that LocalDate.parse cannot read throws IllegalArgumentException out of read.
        return LocalDate.parse(in.nextString());
    }
}
