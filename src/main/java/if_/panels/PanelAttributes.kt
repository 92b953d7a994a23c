/*
 * Sealed base type shared by the floating and menu panel attribute classes.
 */
package if_.panels

sealed class PanelAttributes
