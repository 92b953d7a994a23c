/*
 * Builds an HTTP user agent from the system http.agent property and prefixes it with the app
 * version held in a process-wide singleton. The prefix stays empty until setVersion stores a
 * non-empty name.
 */
package app.util

class UserAgent private constructor() {
    private var versionCode = 0
    private var versionName: String? = null

    companion object {
        private val instance = UserAgent()

        @JvmStatic
        fun setVersion(versionCode: Int, versionName: String) {
            val instance = instance
            instance.versionCode = versionCode
            instance.versionName = versionName
        }

        @JvmStatic
        fun getUserAgent(): String {
            return buildProductPrefix() + System.getProperty("http.agent")
        }

        private fun buildProductPrefix(): String {
            // For example, code 42 with name "3.1" gives "42/3.1 " ahead of the system agent.
            return if (instance.versionName.isNullOrEmpty()) "" else instance.versionCode.toString() + "/" + instance.versionName + " "
        }
    }
}
