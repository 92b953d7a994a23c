package app.datastore

import android.content.Context

import java.io.File

// Returns the file with the given name in the "datastore" folder of the app's files directory.
fun Context.datastoreFile(fileName: String): File =
    File(applicationContext.filesDir, "datastore/$fileName")
