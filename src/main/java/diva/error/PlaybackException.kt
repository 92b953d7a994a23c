/*
 * A DivaException subtype whose constructors that take ErrorData apply !!, so passing null data
 * throws NullPointerException.
 */
package diva.error

open class PlaybackException : DivaException {
    constructor(message: String?): super(message)

    constructor(cause: Throwable?): super(cause)

    constructor(message: String?, data: ErrorData?): super(message, data!!)

    constructor(message: String?, cause: Throwable?, data: ErrorData?) : super(message, cause, data!!)

    constructor(cause: Throwable?, data: ErrorData?) : super(cause, data!!)
}
