package reflect

/**
 * Represents the visibility modifier of a declaration.
 */
enum class Visibility {
    /**
     * The declaration is visible everywhere.
     */
    PUBLIC,

    /**
     * The declaration is visible inside its own class or subclasses.
     */
    PROTECTED,

    /**
     * The declaration is visible inside its module (the set of Kotlin files compiled in one compilation run).
     */
    INTERNAL,

    /**
     * The declaration is only visible inside its own class (for members) or its own file (for top-level declarations).
     */
    PRIVATE
}
