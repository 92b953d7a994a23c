package okio

import java.io.Closeable
import java.io.Flushable

/**
 * k, flush and close may throw IOException; timeout is declared without one.
 */
interface z_2 : Closeable, Flushable {
	@Throws(IOException::class)
	fun k(source: Buffer, byteCount: Long)

	@Throws(IOException::class)
	override fun flush()
	fun timeout(): Timeout

	@Throws(IOException::class)
	override fun close()
}
