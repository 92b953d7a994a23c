package com.renrovo.divacorelib.plugins.enums

/**
 * Where a plugin element is drawn relative to the player view.
 */
enum class PlayerOverlayPosition {
    /**
     * Element positioned inside the player.
     */
    INSIDE_PLAYER,

    /**
     * Element positioned inside the player's safe area.
     */
    INSIDE_PLAYER_SAFEAREA,

    /**
     * Element positioned outside of the player.
     */
    OUTSIDE_PLAYER
}
