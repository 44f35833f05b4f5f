/*
 * Backs PlatformRandom with the current thread's ThreadLocalRandom.
 */
package app.util.random

import app.util.random.base.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * [PlatformRandom]을 [java.util.concurrent.ThreadLocalRandom]을 사용하여 구현.
 */
class ThreadLocalRandomSource : PlatformRandom() {

    override fun nextInt(from: Int, until: Int): Int {
        // The result lies in [from, until); from >= until throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun javaRandom(): Random {
        return ThreadLocalRandom.current()
    }

}
