package reflect

/**
 * Marker combining Container and Element; declares no members of its own.
 */
interface Classifier<out T : Any> : Container, Element
