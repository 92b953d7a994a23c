/*
 * Builds a text line with DeviceInfo.resolveTitle from settings, video metadata and the current
 * score, and shows the view only while the player is fullscreen in portrait orientation.
 * onModulesProvided takes the services from the hub, subscribes to score, metadata, configuration
 * and player-size changes and to the core state flow, then sets text and visibility once from
 * current values. Each callback mixes its own event with the other services' current values.
 * disposeAll undoes this: it cancels the coroutine, unsubscribes this owner from each stream and
 * clears the references.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import kotlinx.coroutines.flow.collect
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.ui.BaseModuleView
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AdditionalInfo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): BaseModuleView(context, attrs, defStyleAttr)
{
    /**
     * Service fields are null before onModulesProvided and after disposeAll; the callbacks test
     * the other service they use for null, so an event arriving after disposal returns early.
     */
    private var uiService: UIService? = null
    private var activityService: ActivityService? = null
    private var settings : SettingClean? = null
    private var videoMetadataService : VideoMetadataService? = null
    private var infoView: TextView? = null
    private var pushService : PushService? = null
    /**
     * Held only so disposeAll can cancel the coroutine that collects the core state flow.
     */
    private var stateJob: Job? = null

    /**
     * Must run only after onModulesProvided, because every service is dereferenced with !!. The
     * job is cancelled first because its collector dereferences activityService and uiService,
     * which are nulled below; super.disposeAll comes last to release registered disposables.
     */
    override fun disposeAll() {
        stateJob?.cancel()
        stateJob = null
        pushService!!.scoreChange.unsubscribeOwner(this)
        pushService = null
        videoMetadataService!!.videoMetadataChange.unsubscribeOwner(this)
        videoMetadataService = null
        activityService!!.onConfigurationChanged.unsubscribeOwner(this)
        activityService = null
        uiService!!.playerSizeChange.unsubscribeOwner(this)
        uiService = null
        settings = null
        super.disposeAll()
    }

    /**
     * Called from BaseModuleView's init block, so the layout is inflated and infoView looked up
     * during construction, before onModulesProvided writes into it.
     */
    override fun onContextReady(context: Context) {
        //inizializza la visualizzazione della view del componente grafico
        LayoutInflater.from(context).inflate(R.layout.additional_info, this, true)
        infoView = findViewById(R.id.additional_info_text)
    }

    // Visible only with a fullscreen player in portrait orientation
    private fun updateVisibility(configuration: Configuration?, playerSize: PlayerScreenMode, isPlayerAvailable: Boolean) {
        // Goes through BaseModuleView.setVisibility, so every call also emits on
        // visibilityChanged, even when the value does not change.
        this.setVisibility(
            when {
                // Any non-portrait orientation hides the view whatever the player size; in
                // portrait, a non-fullscreen player hides it and a fullscreen one shows it. The
                // configuration must not be null.
                configuration!!.orientation != Configuration.ORIENTATION_PORTRAIT || !playerSize.isFullscreen -> View.GONE
                else -> View.VISIBLE
            }
        )
    }

    public override fun onModulesProvided(modulesProvider: PlayerServiceHub){

        uiService = modulesProvider.uiService
        activityService = modulesProvider.activityService
        pushService = modulesProvider.pushService
        settings = modulesProvider.configuration.setting
        videoMetadataService = modulesProvider.videoMetadataService

        // plays is the new score carried by the event.
        pushService!!.scoreChange.subscribe(this){ plays ->
            if (settings == null)
                return@subscribe
            if (videoMetadataService == null)
                return@subscribe
            infoView!!.text = DeviceInfo.resolveTitle(modulesProvider.configuration.setting, modulesProvider.videoMetadataService.videoMetadata, plays)
        }

        videoMetadataService!!.videoMetadataChange.subscribe(this){ (_, vc) ->
            if (pushService == null)
                return@subscribe
            // Uses the metadata from the event together with the latest score held by the push
            // service.
            infoView!!.text = DeviceInfo.resolveTitle(settings, vc, pushService!!.scoreItem)
        }

        // Fills the text from current values so it does not wait for the first change event.
        infoView!!.text = DeviceInfo.resolveTitle(settings, videoMetadataService!!.videoMetadata, pushService!!.scoreItem )



        activityService!!.onConfigurationChanged.subscribe( this){ configuration ->
            if (uiService == null)
                return@subscribe
            // A configuration change is paired with the current player size.
            updateVisibility(configuration, uiService!!.playerSize, modulesProvider.fragment.api.coreApi.isReady())
        }

        uiService!!.playerSizeChange.subscribe(this){ playerSize ->
            if (activityService == null)
                return@subscribe
            // A player-size change is paired with the last known configuration.
            updateVisibility(activityService!!.currentConfiguration, playerSize, modulesProvider.fragment.api.coreApi.isReady() )
        }





        // Re-evaluates visibility on every status state. This coroutine runs in the fragment's
        // lifecycleScope and is cancelled in disposeAll().
        stateJob = modulesProvider.fragment.lifecycleScope.launch { modulesProvider.fragment.api.coreApi.stateFlow.collect{
            updateVisibility(activityService!!.currentConfiguration, uiService!!.playerSize, modulesProvider.activityService.divaFragment.api.coreApi.isReady())
        }}
        // Sets the starting visibility from current state, since the subscriptions above react
        // only to later events.
        updateVisibility(activityService!!.currentConfiguration, uiService!!.playerSize, modulesProvider.fragment.api.coreApi.isReady())
    }

}
