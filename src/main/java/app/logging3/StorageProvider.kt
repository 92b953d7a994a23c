/*
 * Maps request paths to files on disk. resolveFiles drops a leading slash, splits the folder from
 * the file name, and picks a root by prefix: "(RES)" copies a raw resource of the same base name
 * into the cache directory, "(INT)" uses StorageHelper's directory, and any other path uses
 * filesDir. Each branch uses canonical paths to check that the file stays inside its base and
 * throws SecurityException otherwise. getMimeType gives subclasses a content type chosen by
 * extension.
 */
package app.logging3

import android.content.Context
import android.util.Pair
import axis.log.LogManager
import java.io.File
import java.io.IOException
import java.io.InputStream
import okio.BufferedSink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

open class StorageProvider(_context: Context, private val mHelper: StorageHelper) {

    private var mContext: Context = _context

    private fun getResourcesId(name: String, resType: String, packageName: String): Int {
        val t: Int = mContext.getResources().getIdentifier(name, resType, packageName)
        return t
    }

    /**
     * Returns the folder part that ends before index at, with a leading marker removed. Example:
     * "(INT)videos/a.mp4" with at 11 gives "videos". Without a marker, the whole prefix is kept.
     */
    private fun substringBeforeMarker(path: String, at: Int): String {
        val MARKERS: Array<String> =
            arrayOf<String>(StorageProvider.DEFAULT_ID, StorageProvider.RES_ID)
        var xxx = 0
        while (true) {
            if (xxx >= MARKERS.size) {
                // fallback (no marker prefix)
                return path.substring(0, at)
            }
            val marker = MARKERS[xxx]
            val matched = path.startsWith(marker)

            if (matched) {
                return path.substring(marker.length, at)
            }
            xxx++
        }
    }

    private fun requireInside(base: File, file: File) {
        val basePath: String
        val filePath: String
        try {
            basePath = base.canonicalPath
            filePath = file.canonicalPath
        } catch (e: IOException) {
            throw SecurityException("Cannot resolve path " + file.path)
        }
        // The appended separator stops a sibling such as /data/files2 from passing as inside
        // /data/files. A path equal to the base counts as inside.
        if (filePath != basePath && !filePath.startsWith(basePath + File.separator)) {
            throw SecurityException("Path outside of storage directory: " + file.path)
        }
    }

    private fun ensureLeadingSeparator(s: String): String {
        return if (s.startsWith(File.separator)) s else File.separator + s
    }

    private fun stripExtension(name: String): String {
        val dot = name.lastIndexOf(".")
        // Requiring dot > 0 keeps names that only start with a dot, such as ".key", whole.
        return if (dot > 0) name.substring(0, dot) else name
    }

    /**
     * With no slash, the whole path is the file name and the folder is empty, so any marker stays
     * in the name.
     */
    private fun splitPath(path: String): Pair<String, String> {
        val lastSlash = path.lastIndexOf("/")
        return if (lastSlash < 0) {
            Pair("", path)
        } else {
            val filename = path.substring(lastSlash + 1)
            val folder = substringBeforeMarker(path, lastSlash)
            Pair(folder, filename)
        }
    }

    private fun copyStream(root: File, file: File, stream: InputStream) {
        root.mkdirs()
        try {
            // use closes the sink even on failure. A failed copy deletes the partial file so no
            // truncated copy is left behind.
            val outB: BufferedSink = file.sink().buffer()

            val inB: Source = stream.source()

            outB.use { it.writeAll(inB) }
        } catch (e: IOException) {
            LogManager.getDefaultLogger().error("StorageProvider", "Closing stream", e)
            file.delete()
        }
    }

    fun getMimeType(filename: String): String {
        val dotPos: Int = filename.lastIndexOf('.')
        var mt: String = "application/octet-stream" // default for unknown extensions
        // Only the text after the last dot counts, compared case-insensitively. "key" and unknown
        // or missing extensions keep the octet-stream default.
        if (dotPos >= 0) {
            val ext: String = filename.substring(dotPos + 1)
            if (ext.equals("mp4", ignoreCase = true)) {
                mt = "video/mp4"
            } else if (ext.equals("m3u8", ignoreCase = true)) {
                mt = "application/x-mpegURL"
            } else if (ext.equals("key", ignoreCase = true)) {
                // keep default
            } else if (ext.equals("ts", ignoreCase = true)) {
                mt = "video/MP2T"
            } else if (ext.equals("xml", ignoreCase = true)) {
                mt = "application/xml"
            }
        }
        return mt
    }

    fun resolveFiles(path: String): Pair<File, File> {
        val normalized = if (path.startsWith("/")) path.substring(1) else path
        val t = splitPath(normalized)
        val root: File
        val file: File
        if (normalized.startsWith(StorageProvider.RES_ID)) {
            root = File(mContext.getCacheDir().toString() + t.first)
            // File(parent, child) joins the two even when the child starts with a separator, so
            // the name stays under root.
            file = File(root, ensureLeadingSeparator(t.second))
            requireInside(mContext.getCacheDir(), file)
            // Any earlier copy is removed first, so each resolution copies the resource again. The
            // resource name is the file name without its extension; for example, "clip.mp4" looks
            // up the raw resource "clip".
            if (file.exists() && !file.delete()) {
                LogManager.getDefaultLogger().warn("StorageProvider", "Failed to delete " + file.absolutePath)
            }
            val resourcesId: Int =
                getResourcesId(stripExtension(t.second), "raw", mContext.getPackageName())
            var `in`: InputStream? = null
            try {
                `in` = mContext.getResources().openRawResource(resourcesId)
                copyStream(root, file, `in`)
                `in`.close()
            } catch (e: IOException) {
                LogManager.getDefaultLogger().error("StorageProvider", "Closing stream", e)
            }
        } else if (normalized.startsWith(StorageProvider.DEFAULT_ID)) {
            val base = File(mHelper.getDirectory(mContext))
            root = File(base, t.first)
            file = File(root, ensureLeadingSeparator(t.second))
            requireInside(base, file)
        } else {
            root = File(mContext.getFilesDir(), t.first)
            file = File(root, ensureLeadingSeparator(t.second))
            requireInside(mContext.getFilesDir(), file)
        }
        return Pair(root, file)
    }

    companion object {
        const val RES_ID: String = "(RES)"
        const val DEFAULT_ID: String = "(INT)"
    }
}
