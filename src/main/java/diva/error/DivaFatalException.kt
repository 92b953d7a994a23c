/*
 * A DivaException subtype whose constructors pass their arguments straight to the parent.
 */
package diva.error

class DivaFatalException : DivaException {
    constructor(message: String?): super(message)

    constructor(message: String?, cause: Throwable?): super(message, cause)

    constructor(cause: Throwable?): super(cause)

    constructor(message: String?, data: ErrorData): super(message, data)

    constructor(message: String?, cause: Throwable?, data: ErrorData) : super(message, cause, data)

    /**
     * Because of data!!, a null ErrorData throws NullPointerException before the parent
     * constructor runs.
     */
    constructor(cause: Throwable?, data: ErrorData?) : super(cause, data!!)
}
