/*
 * Gson model of a server error's message and code fields.
 */
package axis.android.sdk.client.base.network.error

import com.google.gson.annotations.SerializedName

data class ServerError(
    @SerializedName("message") val message: String,
    @SerializedName("code") val code: String
)
