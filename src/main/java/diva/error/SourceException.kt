/*
 * A PlaybackException subtype that forwards every constructor unchanged, so null ErrorData throws
 * in the parent.
 */
package diva.error

class SourceException : PlaybackException {
    constructor(message: String?): super(message)

    constructor(cause: Throwable?): super(cause)

    constructor(message: String?, data: ErrorData?): super(message, data)

    constructor(message: String?, cause: Throwable?, data: ErrorData?) : super(message, cause, data)

    constructor(cause: Throwable?, data: ErrorData?) : super(cause, data)
}
