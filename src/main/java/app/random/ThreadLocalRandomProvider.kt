/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread uses its own generator.
 */
package app.random

import random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomBase() {

    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
