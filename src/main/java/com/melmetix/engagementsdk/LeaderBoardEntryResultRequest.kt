/*
 * Sends one HTTP request on the IO dispatcher and turns the reply into a Result holding a
 * LeaderBoardEntryResult. The constructor fixes the client, URL, method, optional bearer token and
 * body. execute logs the call, then builds and runs the request synchronously through the client's
 * OkHttp instance. A successful body is parsed with the client's Gson, and a failure becomes an
 * IOException wrapped in Result.Error.
 */
package com.melmetix.engagementsdk

import com.google.gson.JsonParser
import com.melmetix.engagementsdk.core.data.models.LeaderBoardEntryResult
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

internal class LeaderBoardEntryResultRequest(
    private val client: EngagementDataClientImpl,
    private val url: String,
    private val accessToken: String?,
    private val requestType: RequestType,
    private val requestBody: RequestBody
) {

    /**
     * Runs on Dispatchers.IO because the OkHttp call blocks its thread, and the caller suspends
     * meanwhile; exceptions thrown by the call itself are not caught here and reach the caller.
     */
    suspend fun execute(): Result<LeaderBoardEntryResult> {
        return withContext(Dispatchers.IO) {
            // Debug log, also forwarded to the optional SDK log handler
            val level = LogLevel.Debug
            // Logs only when Debug passes the configured minimum level, and the text reports
            // whether a token exists, not its value.
            if (level >= minimumLogLevel) {
                val message: Any? = "url : $url ,has AccessToken:${accessToken != null}"
                val tag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                if (message is Throwable) {
                    level.exceptionLogger.invoke(tag, message.message ?: "", message)
                } else if (message !is Unit && message != null) {
                    level.logger.invoke(tag, message.toString())
                }
                handler?.invoke("url : $url ,has AccessToken:${accessToken != null}")
            }
            val request =
                Request.Builder().url(url)
                    .method(requestType.name, requestBody)
                    .addAuthorizationBearer(accessToken)
                    .build()
            val response = client.client.newCall(request).execute()
            return@withContext if (response.isSuccessful) {
                Result.Success(
                    client.gson.fromJson(
                        response.body()?.string(),
                        LeaderBoardEntryResult::class.java
                    )
                )
            } else {
                val errorJson = try {
                    // A body that is not a JSON object makes this throw, so errorJson becomes null
                    // and the message can only fall back to an empty string.
                    JsonParser().parse(response.body()?.string()).asJsonObject
                } catch (e: Exception) {
                    null
                }
                var errorMessage = response.message()
                // For example, a 404 with an empty status message and body {"detail":"Not found"}
                // yields "response code : 404 - Not found".
                if (errorMessage.isEmpty()) {
                    errorMessage = errorJson?.get("detail")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                }
                Result.Error(
                    IOException(
                        "response code : ${response.code()} - $errorMessage"
                    )
                )
            }
        }
    }
}
