/*
 * Picks the API base URL from region endpoints kept as JSON in envSession, falling back to the
 * caller's default. saveEnvEndpoints stores that JSON, and getEnvEndpoints reads it back through a
 * lazily made Gson.
 */
package axis.android.sdk.client.app

import android.annotation.SuppressLint

import axis.android.sdk.client.content.ContentActions

import app.model3.RegionEndpoints

import com.google.gson.Gson

abstract class BeinApplication : AxisApplication() {
    lateinit var contentActions: ContentActions
    private val gson: Gson by lazy { Gson() }

    override fun buildUrl(defaultBaseUrl: String, useCdn: Boolean, apiDomain: String): String {
        val envEndpoints = getEnvEndpoints()
        return when {
            // A null result keeps the default; otherwise useCdn chooses the CDN URL over the plain
            // one.
            envEndpoints == null -> defaultBaseUrl
            useCdn -> envEndpoints.rocketCdnUrl
            else -> envEndpoints.rocketUrl
        }
    }

    fun getEnvEndpoints(): RegionEndpoints? =
        gson.fromJson(envSession.getString(ENV_ENDPOINTS_KEY, ""), RegionEndpoints::class.java)

    @SuppressLint("ApplySharedPref")
    fun saveEnvEndpoints(env: RegionEndpoints) {
        envSession.edit().apply {
            putString(ENV_ENDPOINTS_KEY, gson.toJson(env))
            // commit writes synchronously; the annotation silences the lint hint to use apply
            // instead.
            commit()
        }
    }

    companion object {
        private const val ENV_ENDPOINTS_KEY = "env_endpoints_key"
    }
}
