/*
 * The default DivaFragmentFactory, which passes the configuration and screen mode straight to the
 * library's PlayerFragment builder.
 */
package factory

import app.chapters.DivaConfiguration
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.ui.PlayerScreenMode

class DefaultDivaFragmentFactory : DivaFragmentFactory {
    override fun create(configuration: DivaConfiguration, playerSize: PlayerScreenMode): PlayerFragment =
        PlayerFragment.createDivaFromConfigWithSize(configuration, playerSize)
}
