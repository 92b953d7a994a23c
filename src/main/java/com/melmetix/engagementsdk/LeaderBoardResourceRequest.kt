/*
 * Sends one HTTP request on the IO dispatcher and maps the reply to a Result holding a
 * LeaderBoardResource. It follows the same steps as the entry-result request: log the call, build
 * the request with the stored method, body and optional bearer token, and run it synchronously. A
 * successful body is then parsed with the client's Gson, and any other status becomes an
 * IOException in Result.Error.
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

internal class LeaderBoardResourceRequest(
    private val client: EngagementDataClientImpl,
    private val url: String,
    private val accessToken: String?,
    private val requestType: RequestType,
    private val requestBody: RequestBody
) {

    /**
     * Suspends while the blocking call runs on Dispatchers.IO, and network exceptions from the
     * call propagate out of this function unchanged.
     */
    suspend fun execute(): Result<LeaderBoardResource> {
        return withContext(Dispatchers.IO) {
            // Debug log, also forwarded to the optional SDK log handler
            val level = LogLevel.Debug
            // The URL and only whether a token is present go to the logger and, if one is set, to
            // the SDK handler.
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
                Request.Builder().url(url).method(requestType.name, requestBody)
                    .addAuthorizationBearer(accessToken)
                    .build()
            val response = client.client.newCall(request).execute()
            return@withContext if (response.isSuccessful) {
                // The body is read once here and handed to the client's Gson for conversion into
                // LeaderBoardResource.
                Result.Success(client.gson.fromJson(response.body()?.string(), LeaderBoardResource::class.java))
            } else {
                val errorJson = try {
                    JsonParser().parse(response.body()?.string()).asJsonObject
                } catch (e: Exception) {
                    null
                }
                var errorMessage = response.message()
                if (errorMessage.isEmpty()) {
                    // The status text wins over the body, so "detail" is used only when the status
                    // message is empty and the field is a JSON primitive; otherwise the message
                    // stays "".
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
