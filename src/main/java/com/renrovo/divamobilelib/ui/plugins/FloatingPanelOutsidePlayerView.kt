/*
 * Floating panel container that behaves exactly like its parent, except that it accepts only
 * plugins positioned outside the player.
 */
package com.renrovo.divamobilelib.ui.plugins

import android.content.Context
import android.util.AttributeSet
import com.renrovo.divacorelib.plugins.enums.PlayerOverlayPosition

class FloatingPanelOutsidePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FloatingPanelInsidePlayerView(context, attrs) {
    override val position: PlayerOverlayPosition
        get() = PlayerOverlayPosition.OUTSIDE_PLAYER
}
