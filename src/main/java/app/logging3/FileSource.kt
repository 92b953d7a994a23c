/*
 * Resolves a storage path to a concrete file once, at construction, through the inherited
 * resolveFiles, then reports its length and MIME type and opens reading streams for the HTTP
 * server.
 */
package app.logging3

import android.content.Context
import axis.log.LogManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class FileSource(
    context: Context,
    private val mFilePath: String,
    helper: StorageHelper
) : StorageProvider(context, helper) {

    private var mRoot: File
    private var mFile: File

    init {
        val filePair = resolveFiles(mFilePath)
        mRoot = filePair.first
        mFile = filePair.second
    }

    fun getLength(): Long {
        return mFile.length()
    }

    fun getMimeType(): String {
        return super.getMimeType(mFilePath)
    }

    fun openStream(offset: Long): FileInputStream {
        var fis: FileInputStream? = null
        try {
            fis = mFile.inputStream()
            // skip may move fewer bytes than asked, for example when the offset passes the end of
            // the file, so the actual count is logged beside the requested one.
            val skipped = fis.skip(offset) // InputStream.skip(n: Long): Long
            LogManager.getDefaultLogger().debug("Reader", "Skip attempt: $offset, actually skipped: $skipped")
        } catch (e: IOException) {
            LogManager.getDefaultLogger().error("Reader", "Reading Binary Source", e)
        }
        return fis!!
    }

    companion object
}
