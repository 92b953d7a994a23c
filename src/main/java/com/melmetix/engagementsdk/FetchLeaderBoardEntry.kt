/*
 * Runs one blocking HTTP call on the IO dispatcher and turns the reply into a Result holding a
 * LeaderBoardEntry or an IOException. When Debug meets the minimum log level, it first logs the
 * url and whether a token is present. It then builds an OkHttp request with the given method, body
 * and token, executes it synchronously, and parses a successful body with the client's Gson. A
 * failure carries the status code plus the status message or, when that is empty, text taken from
 * the body.
 */
package com.melmetix.engagementsdk

import com.google.gson.JsonParser
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntry
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody

suspend fun fetchLeaderBoardEntry(
    client: EngagementDataClientImpl,
    url: String,
    accessToken: String?,
    requestType: RequestType,
    requestBody: RequestBody?
): Result<LeaderBoardEntry> {
    // withContext keeps the synchronous execute() off the caller's thread, and the block's last
    // expression becomes the returned Result.
    return withContext(Dispatchers.IO) {
        // Debug logging, tagged with the coroutine scope's class name
        val level = LogLevel.Debug
        if (level >= minimumLogLevel) {
            val message: Any? = "url : $url ,has AccessToken:${accessToken != null}"
            // The tag is the CoroutineScope interface's name, not the caller's.
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            // message is always a String here, so only the logger branch can run.
            if (message is Throwable) {
                level.exceptionLogger.invoke(tag, message.message ?: "", message)
            } else if (message !is Unit && message != null) {
                level.logger.invoke(tag, message.toString())
            }
            val handlerMessage = "url : $url ,has AccessToken:${accessToken != null}"
            // The same text reaches the handler only when one is set.
            handler?.invoke(handlerMessage.toString())
        }
        val request = Request.Builder()
            .url(url)
            .method(requestType.name, requestBody)
            .addAuthorizationBearer(accessToken)
            .build()
        // A network failure throws IOException out of this function rather than becoming
        // Result.Error.
        val response = client.client.newCall(request).execute()
        if (response.isSuccessful) {
            val responseString = response.body?.string()
            // Gson returns null for a null string, so a missing body yields Success(null).
            val data = client.gson.fromJson(responseString, LeaderBoardEntry::class.java)
            Result.Success(data)
        } else {
            // Parsing runs only when no status message exists; a body without a JSON "detail"
            // field falls back to the raw body text.
            val errorBody = response.body?.string()

            // For example, status 500 with an empty message and body {"detail":"x"} gives
            // "response code : 500 - x".
            Result.Error(
                IOException(
                    "response code : ${response.code} - ${response.message.ifEmpty {
                        try {
                            JsonParser().parse(errorBody).asJsonObject.get(
                                "detail"
                            ).asString
                        } catch (e: Exception) {
                            errorBody.orEmpty()
                        }
                    }}"
                )
            )
        }
    }
}
