package okio

import java.io.Closeable
import java.io.Flushable

/**
 * write, flush and close may throw IOException; timeout is declared without one.
 */
interface Sink : Closeable, Flushable {
	@Throws(IOException::class)
	fun write(source: Buffer, byteCount: Long)

	@Throws(IOException::class)
	override fun flush()
	fun timeout(): Timeout

	@Throws(IOException::class)
	override fun close()
}
