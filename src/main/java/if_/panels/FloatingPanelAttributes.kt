/*
 * Holds a floating panel's overlay position as an observable value, defaulting to inside the
 * player safe area.
 */
package if_.panels

import com.renrovo.divacorelib.plugins.enums.PlayerOverlayPosition

data class FloatingPanelAttributes(val position: ObservableValue<PlayerOverlayPosition> = ObservableValue(PlayerOverlayPosition.INSIDE_PLAYER_SAFEAREA)) : PanelAttributes() {
    val positionValue get() = position
}
