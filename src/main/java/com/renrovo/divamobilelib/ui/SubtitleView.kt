/*
 * Receives text cues from the ExoPlayer instance and draws them in a child ExoPlayer SubtitleView.
 * onModulesProvided sets the default style, clears the cues, attaches the listener and hides the
 * view in VR mode. disposeAll detaches the listener and the VR subscription.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.text.TextOutput
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class SubtitleView : BaseModuleView {
    var subtitles: com.google.android.exoplayer2.ui.SubtitleView? = null
    /**
     * One fixed listener instance, so removeTextOutput in disposeAll matches the object added in
     * onModulesProvided.
     */
    private val textOutputListener: TextOutput = TextOutput { cues -> subtitles?.setCues(cues.cues) }

    val textOutput: TextOutput
        get() = textOutputListener

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, i: Int) : super(context, attrs, i)

    override fun disposeAll() {
        modulesProvider?.uiService?.vrModeChanged?.unsubscribeOwner(this)
        // Must run before modulesProvider is set to null below, because it reaches the player
        // through that reference.
        this.modulesProvider?.mediaPlayerService?.basicPlayer?.player
                ?.removeTextOutput(this.textOutputListener)
        modulesProvider = null
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        this.modulesProvider = modulesProvider

        subtitles = findViewById(ResourceIds.Ids.subtitles)
        subtitles?.setUserDefaultStyle()
        subtitles?.setUserDefaultTextSize()
        // Passing null clears any cues left over from earlier playback.
        subtitles?.setCues(null)
        modulesProvider.mediaPlayerService.basicPlayer.player.addTextOutput(this.textOutputListener)

        // Applies the current VR state at once; the listener below handles later changes.
        setVisibleState(!modulesProvider.uiService.vrMode)
        this.modulesProvider?.uiService?.vrModeChanged?.addListener(this) {
            vrMode -> setVisibleState(!vrMode) }
    }

    fun setVisibleState(state: Boolean) {
        if (state)
            this.visibility = VISIBLE
        else
            this.visibility = GONE
    }
}
