package factory

import app.chapters.DivaConfiguration
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.ui.PlayerScreenMode

/**
 * Builds the player fragment for a configuration.
 */
interface DivaFragmentFactory {
    fun create(configuration: DivaConfiguration, playerSize: PlayerScreenMode): PlayerFragment
}
