/*
 * Keeps one lazily built ExoPlayer SimpleCache under the app's files directory, and stores
 * DownloadRequest objects in private SharedPreferences keyed by url. Saving turns a request into
 * JSON with a Gson instance that knows how to handle Uri, Base64-encodes it and commits it.
 * Loading reverses those steps. The cache is created on the first getCache call and returned again
 * on later calls.
 */
package com.renrovo.divaandroidlib.utils

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type

object DownloadCacheHelper {

    private const val DOWNLOADS_DIR_NAME = "downloads"
    private const val CONTENT_DIR_NAME = "content"
    /**
     * Held so that later calls reuse the same SimpleCache, because ExoPlayer allows only one
     * SimpleCache instance per folder at a time.
     */
    private var cache: Cache? = null
    private const val PREFS_NAME = "download_requests_prefs_name"
    /**
     * DownloadRequest holds Uri values, so Gson needs the adapter below to write and read them.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
        .create()

    fun getCache(context: Context): Cache {
        if (cache == null) {
            val downloadsDir = File(context.filesDir, DOWNLOADS_DIR_NAME)
            val contentDir = File(downloadsDir, CONTENT_DIR_NAME)
            return SimpleCache(
                contentDir,
                NoOpCacheEvictor(),
                StandaloneDatabaseProvider(context)
            ).also { cache = it }
        }
        return cache!!
    }

    // Download requests are stored as Base64-encoded JSON, keyed by url.
    fun getDownloadRequest(context: Context, url: String): DownloadRequest? {
        val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val encodedStringBytes = sharedPrefs.getString(url, null)
        // Gives null only when no entry exists for the url. Malformed stored data makes the decode
        // or fromJson call throw.
        return if (encodedStringBytes != null) {
            val decodedBytes = Base64.decode(encodedStringBytes, Base64.DEFAULT)
            val decodedString = String(decodedBytes, Charsets.UTF_8)
            gson.fromJson(decodedString, DownloadRequest::class.java)
        } else {
            null
        }
    }

    fun removeDownloadRequest(context: Context, url: String) {
        val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.remove(url)
        // commit writes synchronously; the returned success flag is ignored.
        editor.commit()
    }

    fun saveDownloadRequest(context: Context, url: String, downloadRequest: DownloadRequest) {
        val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        val requestString = gson.toJson(downloadRequest)
        // DEFAULT encoding may insert line breaks, which Base64.decode with DEFAULT accepts when
        // reading back.
        val encodedStringBytes = Base64.encodeToString(requestString.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

        editor.putString(url, encodedStringBytes)
        editor.commit()
    }

    /**
     * Writes a Uri as its string form and rebuilds it with Uri.parse when reading.
     */
    class UriTypeHierarchyAdapter : JsonDeserializer<Uri>, JsonSerializer<Uri> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Uri {
            return Uri.parse(json.asString)
        }

        override fun serialize(
            src: Uri,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonPrimitive(src.toString())
        }
    }
}
