package diva.suspend

/**
 * Rethrows the exception it is handed.
 * @see d0.b_2
 */
class ThrowingResult<T> : d0.b_2<T> {
    @Throws(d0.a_2::class)
    override suspend fun a(exception: d0.a_2): T {
        throw exception
    }
}
