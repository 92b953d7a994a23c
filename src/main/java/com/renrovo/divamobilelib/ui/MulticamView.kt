package com.renrovo.divamobilelib.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.extensions.findViewInContainer

/**
 * Root of the multicam layout: the camera's player and the controls layer that MulticamFragment
 * shows on entering VR and hides on leaving it.
 */
class MulticamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BackAwareConstraintLayout(context, attrs, defStyle) {

    val layerPlayer: CustomExoplayerView by findViewInContainer(ResourceIds.Ids.player_view)
    private val layerControls: View by findViewInContainer(ResourceIds.Ids.multicam_controls)

    fun setControlsVisible(activity: Activity, show: Boolean) {
        activity.runOnUiThread { layerControls.visibility = if (show) View.VISIBLE else View.GONE }
    }
}
