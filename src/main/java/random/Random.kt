/*
 * Abstract bit source whose companion forwards nextBits to the platform's default implementation.
 */
package random

import java.io.Serializable

abstract class Random {
	internal abstract fun nextBits(): Int

	companion object DefaultRandom : Random(), Serializable {
		private val defaultImpl = platform.PlatformSupport.implementations.defaultRandom()

		override fun nextBits(): Int = defaultImpl.nextBits()
	}
}
