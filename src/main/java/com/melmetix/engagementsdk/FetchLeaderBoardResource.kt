/*
 * Issues the same logged, blocking OkHttp call on the IO dispatcher as the entry fetch, but
 * deserializes a LeaderBoardResource. A successful body goes through the client's Gson into
 * Result.Success, and other statuses become Result.Error wrapping an IOException. The error path
 * differs: the body is parsed lazily and has no fallback to raw text.
 */
package com.melmetix.engagementsdk

import com.google.gson.JsonParser
import com.melmetix.engagementsdk.core.data.models.LeaderBoardResource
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

suspend fun fetchLeaderBoardResource(
    client: EngagementDataClientImpl,
    url: String,
    accessToken: String?,
    requestType: RequestType,
    requestBody: RequestBody?
): Result<LeaderBoardResource> {
    // Running on Dispatchers.IO moves the blocking execute() off the caller's thread.
    return withContext(Dispatchers.IO) {
        // Debug logging, tagged with the coroutine scope's class name
        val level = LogLevel.Debug
        if (level >= minimumLogLevel) {
            val message: Any? = "url : $url ,has AccessToken:${accessToken != null}"
            val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
            // The message is a String, so the Throwable branch never runs.
            if (message is Throwable) {
                level.exceptionLogger.invoke(tag, message.message ?: "", message)
            } else if (message !is Unit && message != null) {
                level.logger.invoke(tag, message.toString())
            }
            val handlerMessage = "url : $url ,has AccessToken:${accessToken != null}"
            handler?.invoke(handlerMessage.toString())
        }
        val request = Request.Builder()
            .url(url)
            .method(requestType.name, requestBody)
            .addAuthorizationBearer(accessToken)
            .build()
        // Transport errors propagate as exceptions, not as Result.Error.
        val response = client.client.newCall(request).execute()
        if (response.isSuccessful) {
            val responseString = response.body?.string()
            // A null body parses to null, so the Success can hold null.
            val data = client.gson.fromJson(responseString, LeaderBoardResource::class.java)
            Result.Success(data)
        } else {
            // The error body is read only when the status message is empty; it must then be a JSON
            // object whose "detail" is used, e.g. "response code : 404 - Not Found".
            val errorJson by lazy { JsonParser().parse(response.body?.string()).asJsonObject }

            // The body is read only when ifEmpty forces the lazy value, so a non-empty status
            // message leaves the body unread.
            Result.Error(
                IOException(
                    "response code : ${response.code} - ${response.message.ifEmpty {
                        errorJson.get(
                            "detail"
                        ).asString
                    }}"
                )
            )
        }
    }
}
