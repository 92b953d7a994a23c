package diva.suspend

/**
 * @see d0.b_2
 */
class NoOpResult<T> : d0.b_2<T>
