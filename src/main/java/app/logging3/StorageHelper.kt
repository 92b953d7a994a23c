/*
 * Keeps one process-wide list of storage directories, seeded at construction with the app's
 * internal files directory, and returns the first one as the base for "(INT)" paths. getInstance
 * builds the object on its first call and returns that same object afterwards.
 */
package app.logging3

import android.content.Context

class StorageHelper private constructor(context: Context, applicationID: String) {

    private val applicationId: String = applicationID
    private val extraDirectories = ArrayList<String>()
    private val directories = ArrayList<String>()
    private val deleteErrorPrefix = "Failed to delete "

    private fun addDefaultDirectory(context: Context) {
        directories.add(context.filesDir.path)
    }

    fun getPrimaryDirectory(): String? {
        return if (directories.isNotEmpty()) directories[0] else null
    }

    /**
     * Falls back to filesDir when the list is empty, so callers always receive a path.
     */
    fun getDirectory(context: Context): String {
        val primaryDirectory: String? = getPrimaryDirectory()
        if (primaryDirectory != null) {
            return primaryDirectory
        }
        return context.filesDir.path
    }

    /**
     * Builds a path under the videodata folder; for example, "abc" gives "/videodata/abc.json".
     */
    fun videoDataPath(videoId: String): String {
        return "/videodata/$videoId.json"
    }

    init {
        addDefaultDirectory(context)
        if (directories.isEmpty()) {
            directories.add(context.filesDir.path)
        }
    }

    companion object {
        private val TAG: String = StorageHelper::class.java.simpleName
        private var instance: StorageHelper? = null
        fun getInstance(context: Context, applicationID: String): StorageHelper {
            if (instance == null) {
                instance = StorageHelper(context, applicationID)
            }
            // Note: if a different applicationID is passed later, it will be ignored for this singleton.
            return instance!!
        }
    }
}
