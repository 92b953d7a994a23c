package reflect

/**
 * The root of the reflect types (Callable, Classifier, Type): an element of the program.
 */
interface Element
