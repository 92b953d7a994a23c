/*
 * Gson-mapped holder of five nullable strings whose JSON keys match their property names, plus a
 * constant key name.
 */
package axis.android.sdk.adb2cauthentication

import com.google.gson.annotations.SerializedName

/**
 * Each parameter defaults to null, so JSON that lacks a key leaves that field null.
 */
class AzureState(
        @SerializedName("rnd")
        val rnd: String? = null,
        @SerializedName("geo")
        val geo: String? = null,
        @SerializedName("flow")
        val flow: String? = null,

        @SerializedName("email")
        val email: String? = null,

        @SerializedName("username")
        val username: String? = null) {

    companion object {
        const val PARAM_STATE = "state"
    }
}
