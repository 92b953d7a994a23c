/*
 * Lists two text hint modes, HINT and LABEL.
 */
package ui.infotext

enum class TextHintMode {
    HINT, LABEL;
}
