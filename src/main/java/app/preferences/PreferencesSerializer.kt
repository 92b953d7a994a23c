/*
 * Parses a preferences protobuf map from a stream and turns parse failures into DataStore's
 * CorruptionException.
 */
package app.preferences

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto.PreferenceMap
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.IOException
import java.io.InputStream

class PreferencesSerializer {

    companion object {
        @Throws(IOException::class)
        fun readFrom(input: InputStream): PreferenceMap =
            try {
                PreferenceMap.parseFrom(input)
            } catch (e: InvalidProtocolBufferException) {
                // Throwing CorruptionException is what lets a corruption handler replace the file.
                // Other IO errors propagate unchanged.
                throw CorruptionException(
                    "Unable to parse preferences proto.",
                    e
                )
            }
    }
}
