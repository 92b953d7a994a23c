package reflect

/**
 * Marker for types; adds nothing beyond Element.
 */
interface Type : Element
