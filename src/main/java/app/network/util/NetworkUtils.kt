/*
 * Thin one-line wrappers over Gson, StringBuilder and OkHttp for a client object's JSON parsing,
 * string building and request execution. Each function returns the wrapped call's result directly
 * and adds no handling of its own, so any exception from Gson or OkHttp reaches the caller.
 */
package app.network.util

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.utils.addUserAgent
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object NetworkUtils {
    /**
     * Gson throws if the text is malformed or if its root is not a JSON object.
     */
    fun parseJsonObject(json: String, message: String): JsonObject =
            JsonParser().parse(json).asJsonObject

    fun <T : Any> fromJsonOrThrow(impl: EngagementDataClientImpl, json: String, clazz: Class<T>, message: String): T =
            impl.gson.fromJson(json, clazz)

    /**
     * A missing key makes get return null, so calling asString on it ends in an exception rather
     * than a returned value.
     */
    fun getStringOrThrow(jsonObject: JsonObject, key: String, message: String): String =
            jsonObject.get(key).asString

    fun appendBoth(builder: StringBuilder, first: String, second: String): String =
            builder.append(first).append(second).toString()

    fun appendResponseBody(response: Response, builder: StringBuilder, first: String, second: String): String =
            builder.append(response.w()).append(first).append(second).toString()

    fun newBuilderFromChar(c: Char): StringBuilder = StringBuilder().append(c)

    fun newBuilderFromString(text: String): StringBuilder = StringBuilder().append(text)

    fun buildRequestWithUserAgent(requestBuilder: Request.Builder, method: String, body: RequestBody?, message: String): Request.Builder =
            requestBuilder.method(method, body).addUserAgent()

    /**
     * Runs the call synchronously through the Firebase Performance wrapper, which records the
     * request's network metrics.
     */
    fun executeRequest(impl: EngagementDataClientImpl, request: Request, message: String): Response =
            FirebasePerfOkHttpClient.execute(impl.client.newCall(request))
}
