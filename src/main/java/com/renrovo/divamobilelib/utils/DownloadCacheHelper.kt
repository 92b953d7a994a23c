/*
 * Lazily builds one shared SimpleCache under filesDir/downloads/content that never evicts, and
 * stores DownloadRequest objects in private SharedPreferences under a string key. saveRequest
 * turns a request into Gson JSON, then UTF-8 bytes, then Base64, and loadRequest reverses those
 * steps. Uri fields go through the nested adapter in both directions.
 */
package com.renrovo.divamobilelib.utils

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
internal object DownloadCacheHelper {

    private const val DOWNLOADS_DIR = "downloads"
    private const val CONTENT_DIR = "content"
    private const val PREFS_NAME = "download_requests_prefs_name"

    private val gson = GsonBuilder()
        .registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
        .create()

    /**
     * Shared by every caller for the life of the process once getCache has created it.
     */
    private var cache: Cache? = null

    /**
     * The first call's context fixes the cache directory and database. Later calls return the same
     * instance whatever context they pass.
     */
    fun getCache(context: Context): Cache {
        if (cache == null) {
            cache = SimpleCache(
                File(File(context.filesDir, DOWNLOADS_DIR), CONTENT_DIR),
                NoOpCacheEvictor(),
                StandaloneDatabaseProvider(context)
            )
        }
        return cache!!
    }

    fun loadRequest(context: Context, contentId: String?) : DownloadRequest? {
        // A null id returns null before preferences are opened.
        contentId ?: return null

        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val requestStr =
            preferences.getString(contentId, null) ?: return null
        // Uses the same Base64.DEFAULT flag as saveRequest, so the stored text decodes back to the
        // original JSON bytes.
        val requestByteArray = Base64.decode(requestStr, Base64.DEFAULT)
        val request = String(requestByteArray)
        return gson.fromJson(request, DownloadRequest::class.java)
    }

    fun removeRequest(context: Context, url: String) {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()

        editor.remove(url)

        // commit writes synchronously, so the key is gone when this returns.
        editor.commit()
    }

    fun saveRequest(context: Context, url: String, downloadRequest: DownloadRequest) {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()

        val requestStr = gson.toJson(downloadRequest)

        val requestByteArray = requestStr.toByteArray()

        editor.putString(url, Base64.encodeToString(requestByteArray, Base64.DEFAULT))

        editor.commit()
    }

    /**
     * Writes a Uri as its plain string and rebuilds it with Uri.parse, so Gson never reflects over
     * Uri's internal fields.
     */
    class UriTypeHierarchyAdapter : JsonDeserializer<Uri>, JsonSerializer<Uri> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Uri {
            return Uri.parse(json.asString)
        }

        override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src.toString())
        }
    }
}
