/*
 * Floating panel container that accepts only plugins positioned in the inside-player safe area,
 * and keeps all of its parent's attach, refresh and disposal behaviour.
 */
package com.renrovo.divamobilelib.ui.plugins

import android.content.Context
import android.util.AttributeSet
import com.renrovo.divacorelib.plugins.enums.PlayerOverlayPosition

class FloatingPanelInsidePlayerSafeareaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : com.renrovo.divamobilelib.ui.plugins.FloatingPanelInsidePlayerView(context, attrs) {
    override val position: PlayerOverlayPosition
        get() = PlayerOverlayPosition.INSIDE_PLAYER_SAFEAREA
}
