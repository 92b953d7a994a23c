/*
 * Keeps one device type for the whole process and builds environment URLs. registerDeviceType
 * stores a single instance in the companion, and deviceType() throws until that has happened, so
 * registration must come first. The other two helpers need no state: one builds a base environment
 * URL and the other reduces a URL to its protocol and host.
 */
package axis.android.sdk.client.util

import java.net.MalformedURLException
import java.net.URL
import java.text.MessageFormat

class EnvironmentUtils private constructor(private val deviceType: String) {

    companion object {

        @JvmField
        var isCleengAvailable = false
        const val ARG_CURRENT_ENV_SESSION = "current_env"

        private var environmentUtils: EnvironmentUtils? = null

        @JvmStatic
        fun deviceType(): String {
            // Fails with IllegalStateException if registerDeviceType has not been called yet.
            checkNotNull(environmentUtils) { "Device type not registered" }
            return environmentUtils!!.deviceType
        }

        @JvmStatic
        fun getBaseEnvPath(env: String, isForCloudFront: Boolean, apiDomain: String): String {
            return MessageFormat.format("{0}{1}.{2}",
                    "https://",
                    if (isForCloudFront) env + "-cdn" else env,
                    apiDomain)
        }

        @JvmStatic
        fun getSignInUrl(url: String): String {
            val parsedUrl: URL
            try {
                parsedUrl = URL(url)
            } catch (e: MalformedURLException) {
                throw IllegalStateException("Domain URL is not created due to malformed URL", e)
            }

            var hostName = parsedUrl.host
            if (hostName.endsWith("/")) {
                hostName = hostName.substring(0, hostName.length - 1)
            }

            return parsedUrl.protocol + "://" + hostName
        }

        @JvmStatic
        fun registerDeviceType(deviceType: String) {
            // Only the first registration takes effect, and later calls are ignored silently.
            if (environmentUtils == null) {
                environmentUtils = EnvironmentUtils(deviceType)
            }
        }
    }
}
