/*
 * Runs a caller's block on a Closeable inside use, so the resource is closed in every case.
 * IOExceptions from the block are logged and swallowed, while other exceptions propagate.
 */
package app.logging3

import axis.log.LogManager
import java.io.Closeable
import java.io.IOException

object StreamHelper {
    fun <C : Closeable> useStream(closable: C, user: StreamUser<C>) {
        closable.use { closeableSafe ->
            try {
                user.use(closeableSafe)
            } catch (e: IOException) {
                LogManager.getDefaultLogger().error("StreamHelper", "Stream error", e)
            }
        }
    }

    interface StreamUser<C : Closeable> {
        @Throws(IOException::class)
        fun use(closeable: C)
    }
}
