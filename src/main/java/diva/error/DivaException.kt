/*
 * The base exception always carries an ErrorData. Constructors that take data store it as given,
 * and the others store a fresh ErrorData with empty strings and needsTranslation false.
 */
package diva.error

open class DivaException : Exception {
    /**
     * This is never null, since every constructor assigns it, and subclasses fill it only through
     * these constructors.
     */
    val errorData: ErrorData

    constructor(message: String?) : super(message) {
        errorData = ErrorData()
    }

    constructor(message: String?, cause: Throwable?) : super(message, cause) {
        errorData = ErrorData()
    }

    constructor(cause: Throwable?) : super(cause) {
        errorData = ErrorData()
    }

    constructor(message: String?, data: ErrorData) : super(message) {
        errorData = data
    }

    constructor(message: String?, cause: Throwable?, data: ErrorData) : super(message, cause) {
        errorData = data
    }

    constructor(cause: Throwable?, data: ErrorData) : super(cause) {
        errorData = data
    }
}
