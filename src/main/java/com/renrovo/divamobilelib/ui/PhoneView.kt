/*
 * Repositions the player container when modules arrive and on every activity configuration change.
 * updateLayout clones the current constraints and clears the player's four edges. It then pins the
 * player to the parent's left, right and top. Finally it either stretches the player to the
 * parent's bottom or sizes it by a 16:9 ratio.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintSet
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class PhoneView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    fun updateLayout(){
        val provider = modulesProvider ?: return
        val isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        val set = ConstraintSet()
        set.clone(this)
        val playerId =  R.id.player_container

        set.apply {
            clear(playerId, ConstraintSet.LEFT)
            clear(playerId, ConstraintSet.RIGHT)
            clear(playerId, ConstraintSet.TOP)
            clear(playerId, ConstraintSet.BOTTOM)

            connect(playerId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(playerId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            connect(playerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            // Width 0 means match constraints, so the player spans left to right.
            constrainWidth(playerId, 0)

            // Only fullscreen in portrait uses the ratio; landscape or non-fullscreen fills the
            // parent, and the ratio is cleared so the bottom anchor decides height.
            if (!provider.uiService.playerSize.isFullscreen || !isPortrait) {
                setDimensionRatio(playerId, null)
                connect(playerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constrainHeight(playerId, 0)

            } else {
                // Height follows width: a 1080 px wide player becomes about 608 px tall.
                setDimensionRatio(playerId, "16:9")
                constrainHeight(playerId, 0)
            }

        }.applyTo(this)

    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
            super.onModulesProvided(modulesProvider)

        updateLayout()

        // Rotation and other configuration changes rerun the layout; the subscription is
        // registered for disposal.
        addDisposable(modulesProvider.activityService.onConfigurationChanged.subscribeInternal{
            updateLayout()
        })
    }
}
