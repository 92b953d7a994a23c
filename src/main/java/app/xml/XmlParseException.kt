package app.xml

/**
 * Signals an error parsing XML.
 */
class XmlParseException : Exception {
    /**
     * Callers can pass a message, a wrapped cause, or both.
     */
    constructor(message: String) : super(message)
    constructor(inner: Exception) : super(inner)
    constructor(message: String, inner: Exception) : super(message, inner)
}
