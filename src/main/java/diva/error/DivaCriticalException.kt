/*
 * A DivaException subtype whose six constructors only forward to the matching parent ones, so
 * errorData falls back to an empty ErrorData when none is passed.
 */
package diva.error

class DivaCriticalException : DivaException {
    constructor(message: String?): super(message)

    constructor(message: String?, cause: Throwable?): super(message, cause)

    constructor(cause: Throwable?): super(cause)

    constructor(message: String?, data: ErrorData): super(message, data)

    constructor(message: String?, cause: Throwable?, data: ErrorData) : super(message, cause, data)

    constructor(cause: Throwable?, data: ErrorData) : super(cause, data)
}
