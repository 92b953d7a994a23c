/*
 * Maps a store name to its datastore file by appending .preferences_pb to the name.
 */
package app.preferences

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.preferencesFile(name: String): File = dataStoreFile("$name.preferences_pb")
