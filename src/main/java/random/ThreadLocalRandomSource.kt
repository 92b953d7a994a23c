/*
 * Gives RandomBase a java.util.Random, fetched from RandomStorage on each access.
 */
package random

import java.util.Random

internal class ThreadLocalRandomSource : RandomBase() {
	private val storage = RandomStorage()
	override val impl: Random
		get() = storage.get()
}
