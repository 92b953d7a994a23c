package reflect

/**
 * A declaration that holds others (Classifier).
 */
interface Container
