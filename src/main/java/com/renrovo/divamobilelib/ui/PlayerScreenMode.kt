/*
 * Player screen modes with two derived flags. EMBEDDED_FULLSCREEN counts as both embedded and
 * fullscreen, and UNINITIALIZED counts as neither.
 */
package com.renrovo.divamobilelib.ui

enum class PlayerScreenMode {
    UNINITIALIZED,
    FULLSCREEN,
    EMBEDDED_FULLSCREEN,
    EMBEDDED_WINDOWED,
    EMBEDDED_MULTIVIDEO,
    MODALVIDEO;

    val isEmbedded: Boolean
        get() = listOf(EMBEDDED_FULLSCREEN, EMBEDDED_WINDOWED, EMBEDDED_MULTIVIDEO).contains(this)

    val isFullscreen: Boolean
        get() = listOf(PlayerScreenMode.EMBEDDED_FULLSCREEN, PlayerScreenMode.FULLSCREEN, PlayerScreenMode.MODALVIDEO).contains(this)
}
