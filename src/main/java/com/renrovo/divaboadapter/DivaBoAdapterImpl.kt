/*
 * Builds a player fragment asynchronously and forwards video switches to an existing fragment.
 * createDivaFragment runs inside the given scope and works in this order: build the string
 * resolver, fetch settings and then the dictionary, wire metadata, entitlement, analytics and
 * polling into a DivaConfiguration, create the fragment and hand it to onSuccess. Settings,
 * dictionary and resolver are stored on the instance, so each call overwrites what the previous
 * call set. Any exception in that sequence is logged and passed to onError.
 */
package com.renrovo.divaboadapter

import app.clean.cleanSetting
import android.content.Context
import android.util.Log
import app.player.PlayerCommand
import app.chapters.DivaConfiguration
import com.renrovo.divaboadapter.sessionid.SessionIdGenerator
import com.renrovo.divaboadapter.settings.model.AdapterSettings
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divamobilelib.ui.PlayerFragment
import player.events.CompositePlayerListener
import factory.DefaultDivaFragmentFactory
import factory.DivaFragmentFactory
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DivaBoAdapterImpl(
    private val context: Context,
    private val scope: CoroutineScope
) : DivaBoAdapter() {

    var divaFragmentFactory: DivaFragmentFactory = DefaultDivaFragmentFactory()
    /**
     * Passed to withContext, so this job replaces the launched coroutine's job as the parent of
     * the fetch blocks. Because it is a SupervisorJob, a failing child does not cancel it.
     */
    var coroutineJob: Job = SupervisorJob()
    private val dataFactory = DivaBoAdapterHelper(context)
    private val sessionIdManager = SessionIdGenerator()

    /**
     * Assigned only inside createDivaFragment's fetch block.
     */
    private lateinit var adapterSettings: AdapterSettings
    /**
     * Stays null until a dictionary has been fetched.
     */
    private var dictionary: DictionaryClean? = null

    companion object {
        private const val VERSION = "5.4.4"

        /**
         * Changes the shared flag for every adapter instance.
         */
        fun setEnabled(enabled: Boolean){
            DivaBoAdapter.isEnabled = enabled
        }
    }

    /**
     * Records the id through the base class, then sends the same arguments as a VideoSwitch
     * command to the given fragment.
     */
    fun videoSwitch(
        divaFragment: PlayerFragment,
        videoId: String,
        date: Date? = null,
        offset: Long? = null,
        autoPlay: Boolean? = true,
        restart: Boolean = false
    ) {
        super.videoSwitch(videoId, date, offset, autoPlay, restart)
        divaFragment.api.coreApi.sendCommand(PlayerCommand.VideoSwitch(videoId, date, offset, autoPlay, restart))
    }

    /**
     * Loads the adapter settings and dictionary, builds the DIVA fragment inside [scope] and hands it
     * to [onSuccess]; any failure is logged and passed to [onError].
     */
    fun createDivaFragment(
        adapterSettingsUrl: String,
        langCountryCode: String,
        videoId: String,
        userExternalId: String = "",
        getCurrentUserAccountAccessToken: () -> String,
        entitlementKey: String?,
        conf: DivaExtraParams,
        onError: (Exception) -> Unit,
        onSourceResolved: ((BoAdapterExtra) -> Unit)? = null,
        onSuccess: (PlayerFragment) -> Unit
    ) {

        scope.launch {
            try {
                // Set first, so it holds the requested id even if loading later fails.
                currentVideoId = videoId

                // Must run before fetchDictionary, which resolves its URL through this resolver.
                stringResolver = dataFactory.buildStringResolver(
                    langCountryCode = langCountryCode,
                    videoId = videoId,
                    userExternalId = userExternalId
                )

                withContext(coroutineJob) {
                    // Settings come first because the dictionary URL is read from them.
                    adapterSettings = fetchSettings(adapterSettingsUrl)
                    dictionary = fetchDictionary(adapterSettings.translations.vocabularySource)
                }

                // This non-null local shadows the field; a null result goes to onError through the
                // catch block.
                val dictionary = dictionary ?: throw IllegalStateException("Invalid settings or dictionary")

                // A culture wrapped in braces is a placeholder and gets the caller's language code
                val settings = adapterSettings.settings.cleanSetting()
                    .let { s ->
                        if (s.general.culture.first() == '{' && s.general.culture.last() == '}') {
                            // For example, a culture of "{lang}" with langCountryCode "en-GB"
                            // becomes "en-GB", while "de-DE" is kept as it is. An empty culture
                            // makes first() throw, and that exception goes to onError.
                            s.copy(general = s.general.copy(culture = langCountryCode))
                        } else s
                    }
                val videoMetadataProvider = dataFactory.createVideoMetadataProvider(
                    videoDataSettings = adapterSettings.videoData,
                    stringResolver = stringResolver
                )
                val entitlementCheck = dataFactory.decryptEntitlementCheck(adapterSettings, entitlementKey)
                // The checker receives the token getter rather than a token, so a token is read
                // only when the checker calls the getter.
                val entitlementProvider = dataFactory.createEntitlementChecker(
                    getCurrentUserAccountAccessToken,
                    entitlementCheck,
                    stringResolver,
                    sessionIdManager
                )
                val analytics = dataFactory.createAnalytics(
                    valnora = adapterSettings.mediaAnalytics?.valnora,
                    conviva = adapterSettings.mediaAnalytics?.conviva,
                    userExternalId = userExternalId,
                    context = context,
                    divaVersion = VERSION,
                    getCustomDimensions = conf.analyticsCustomTagGenerator,
                    getTags = conf.analyticsCustomContentDimensionGenerator
                )

                // Each fragment gets its own hub, so listeners added for earlier fragments do not
                // receive this one's events.
                val playerEventHub = CompositePlayerListener()
                // A null divaListener adds nothing to the hub.
                conf.divaListener?.let(playerEventHub::addListener)

                val params = DivaConfiguration(
                    context = context,
                    videoId = videoId,
                    videoMetadataProvider = videoMetadataProvider,
                    entitlementProvider = entitlementProvider,
                    setting = settings,
                    dictionary = dictionary,
                    networkError = conf.networkError,
                    params = conf.params,
                    deepLinkType = conf.deepLinkType,
                    deepLinkValue = conf.deepLinkValue,
                    preferredAudioTrackName = conf.preferredAudioTrackName,
                    preferredCCTrackName = conf.preferredCCTrackName,
                    bitratePreferences = conf.bitratePreferences,
                    hdrMode = conf.hdrMode,
                    daiImaAdTagParameters = conf.daiImaAdTagParameters,
                    highlightsMode = conf.highlightsMode,
                    divaListener = playerEventHub,
                    customMediaAnalyticsCallback = analytics
                )

                val divaFragment = divaFragmentFactory.create(params, conf.playerSizes)

                // Created after the fragment because its callback captures divaFragment. It runs
                // in the outer scope, not in coroutineJob.
                val poller = dataFactory.createPoller(
                    interval = adapterSettings.videoData.videoDataPollingInterval,
                    scope = scope,
                    requestVideoMetaDataUpdate = { divaFragment.requestMetadataUpdate() }
                )
                // This hub is the fragment's divaListener, so the poller receives whatever the
                // fragment reports to that listener.
                playerEventHub.addListener(poller)

                // onSuccess runs before the source lookup, so an exception from findSource reaches
                // onError after the fragment has already been delivered.
                onSuccess(divaFragment)
                onSourceResolved?.let { action ->
                    withContext(coroutineJob) {
                        val source = dataFactory.findSource(stringResolver, adapterSettings)
                        // The origin is null when no source is found.
                        action(BoAdapterExtra(source?.origin))
                        source
                    }
                }
            } catch (e: Exception) {
                // Uses TAG from the base class's companion object.
                Log.d(TAG, "Exception initialising BO Adapter", e)
                onError(e)
            }
        }
    }
}
