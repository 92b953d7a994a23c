/*
 * Builds the player's services on request for a given class, wiring each to its collaborators.
 * instantiateService picks a constructor by testing the requested class against a fixed list of
 * service types, taking most dependencies from the PlayerServiceHub and the rest from the
 * DivaConfiguration, the PlayerFragment or the screen mode. createService wraps that step and
 * registers every instance it returns through BaseEngine's addDisposable. No instance is cached
 * here, so each call yields a new object.
 */
package com.renrovo.divamobilelib.utils

import android.app.Activity
import app.chapters.DivaConfiguration
import com.renrovo.divamobilelib.services.ADVService
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AlertsService
import com.renrovo.divamobilelib.services.AnalyticOverlayService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.AudioCCModule
import com.renrovo.divamobilelib.services.CCTrackSelectionService
import com.renrovo.divamobilelib.services.ChromecastService
import com.renrovo.divamobilelib.services.CustomActionsService
import com.renrovo.divamobilelib.services.DAIService
import com.renrovo.divamobilelib.services.DivaService
import com.renrovo.divamobilelib.services.ECommerceService
import com.renrovo.divamobilelib.services.EndOfPlayModule
import com.renrovo.divamobilelib.services.ErrorService
import com.renrovo.divamobilelib.services.HighlightsService
import com.renrovo.divamobilelib.services.MediaAnalyticsService
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.services.MulticamService
import com.renrovo.divamobilelib.services.MultitrackAudioService
import com.renrovo.divamobilelib.services.NativePipService
import com.renrovo.divamobilelib.services.PitchService
import com.renrovo.divamobilelib.services.PlayerApiService
import com.renrovo.divamobilelib.services.PreferencesService
import com.renrovo.divamobilelib.services.PushEngine.PushService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.services.providers.CustomOverlayService
import com.renrovo.divamobilelib.services.providers.MediaPlayerAnalytics
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.services.providers.MediaPlayerTrimGovernor
import com.renrovo.divamobilelib.services.providers.MultistreamService
import com.renrovo.divamobilelib.services.providers.SocialSharingService
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.ui.PlayerScreenMode

/**
 * The fragment, hub, configuration and screen mode are fixed for the factory's lifetime and shared
 * by every service it builds, so all services from one factory draw on the same hub.
 */
internal class DivaViewModelFactory(private val fragment: PlayerFragment,
                                    private val divaModulesProvider: PlayerServiceHub,
                                    private val configuration: DivaConfiguration,
                                    private val playerSize: PlayerScreenMode
): BaseEngine() {

    /**
     * containerClass.isAssignableFrom(X) holds when X is the requested class or a subtype of it,
     * so a request for a common supertype gets the first listed type in this order that extends
     * it, which makes the order matter. Any class not matched falls to Class.newInstance, which
     * needs an accessible no-argument constructor and throws otherwise. Every branch result is
     * cast to T unchecked.
     */
    private fun <T : DivaService> instantiateService(containerClass: Class<T>) : T =
            when {
                // Dependencies are read from divaModulesProvider at the moment a branch runs; for
                // example a VideoMetadataService request reads the hub's stringResolverService, so
                // the hub must be able to supply it then.
                containerClass.isAssignableFrom(VideoMetadataService::class.java) -> VideoMetadataService(divaModulesProvider.stringResolverService) as T
                containerClass.isAssignableFrom(MediaPlayerService::class.java) -> MediaPlayerService(divaModulesProvider.activityService.applicationContext, divaModulesProvider.preferencesService) as T
                containerClass.isAssignableFrom(MediaPlayerTrimGovernor::class.java) -> MediaPlayerTrimGovernor(divaModulesProvider.mediaPlayerService) as T
                // init runs inside apply before the cast, so the dispatcher returned already holds
                // the metadata, activity and UI services and the configuration context.
                containerClass.isAssignableFrom(AnalyticsDispatcher::class.java) -> AnalyticsDispatcher().apply {
                    init(divaModulesProvider.videoMetadataService, divaModulesProvider.activityService, divaModulesProvider.uiService, configuration.context)
                } as T
                containerClass.isAssignableFrom(MediaPlayerAnalytics::class.java) -> MediaPlayerAnalytics(divaModulesProvider.analyticsDispatcher, divaModulesProvider.mediaPlayerService) as T
                containerClass.isAssignableFrom(ADVService::class.java) -> ADVService(configuration.context, divaModulesProvider.analyticsDispatcher) as T
                // ActivityService gets the fragment directly; the hub's activityService is what
                // MediaPlayerService, UIService and AnalyticOverlayService then draw on.
                containerClass.isAssignableFrom(ActivityService::class.java) -> ActivityService(configuration.context, fragment) as T
                containerClass.isAssignableFrom(PreferencesService::class.java) -> PreferencesService(configuration.context) as T
                containerClass.isAssignableFrom(ErrorService::class.java) -> ErrorService(configuration.dictionary) as T
                containerClass.isAssignableFrom(UIService::class.java) -> UIService(divaModulesProvider.activityService, playerSize) as T
                containerClass.isAssignableFrom(PushService::class.java) -> PushService(divaModulesProvider.stringResolverService) as T
                containerClass.isAssignableFrom(MulticamService::class.java) -> MulticamService(divaModulesProvider.stringResolverService) as T
                containerClass.isAssignableFrom(MediaAnalyticsService::class.java) -> MediaAnalyticsService(divaModulesProvider, configuration.customMediaAnalyticsCallback, divaModulesProvider.uuid) as T
                containerClass.isAssignableFrom(AnalyticOverlayService::class.java) -> AnalyticOverlayService(divaModulesProvider.analyticsDispatcher, divaModulesProvider.uiService, divaModulesProvider.activityService) as T
                containerClass.isAssignableFrom(MultistreamService::class.java) -> MultistreamService(divaModulesProvider.stringResolverService) as T
                // The flag is true for every highlightsMode except ClipDurationFilter.NONE; for
                // example NONE yields false.
                containerClass.isAssignableFrom(MenuService::class.java) -> MenuService(divaModulesProvider, configuration.highlightsMode != ClipDurationFilter.NONE) as T
                containerClass.isAssignableFrom(CustomOverlayService::class.java) -> CustomOverlayService(divaModulesProvider.uiService, divaModulesProvider.stringResolverService, divaModulesProvider.menuService) as T
                containerClass.isAssignableFrom(SocialSharingService::class.java) -> SocialSharingService(divaModulesProvider.stringResolverService, configuration.dictionary) as T
                // toMutableMap gives DAIService its own copy of the ad tag parameters, so changes
                // it makes to that map do not reach configuration.daiImaAdTagParameters.
                containerClass.isAssignableFrom(DAIService::class.java) -> DAIService(configuration.context, divaModulesProvider.stringResolverService, divaModulesProvider.analyticsDispatcher, configuration.daiImaAdTagParameters.toMutableMap()) as T
                containerClass.isAssignableFrom(HighlightsService::class.java) -> HighlightsService(configuration.highlightsMode) as T
                // ECommerceService takes the application context rather than configuration.context
                // itself.
                containerClass.isAssignableFrom(ECommerceService::class.java) -> ECommerceService(configuration.context.applicationContext) as T
                // The cast needs configuration.context to be an Activity; any other Context makes
                // this branch throw ClassCastException.
                containerClass.isAssignableFrom(NativePipService::class.java) -> NativePipService(configuration.context as Activity) as T
                containerClass.isAssignableFrom(EndOfPlayModule::class.java) -> EndOfPlayModule(divaModulesProvider) as T
                containerClass.isAssignableFrom(StringResolverService::class.java) -> StringResolverService(configuration.context) as T
                containerClass.isAssignableFrom(AlertsService::class.java) -> AlertsService(divaModulesProvider.stringResolverService) as T
                containerClass.isAssignableFrom(MultitrackAudioService::class.java) -> MultitrackAudioService(divaModulesProvider.preferencesService, configuration) as T
                containerClass.isAssignableFrom(CCTrackSelectionService::class.java) -> CCTrackSelectionService(divaModulesProvider.preferencesService, configuration) as T
                containerClass.isAssignableFrom(PitchService::class.java) -> PitchService(divaModulesProvider.stringResolverService) as T
                containerClass.isAssignableFrom(ChromecastService::class.java) -> ChromecastService(configuration.context, divaModulesProvider) as T
                containerClass.isAssignableFrom(CustomActionsService::class.java) -> CustomActionsService(divaModulesProvider.stringResolverService, divaModulesProvider.videoMetadataService) as T
                // fragment.api.coreApi.listeners is read when this service is created, so the
                // fragment's api must be set by then.
                containerClass.isAssignableFrom(PlayerApiService::class.java) -> PlayerApiService(fragment.api.coreApi.listeners, divaModulesProvider.mediaPlayerService) as T
                containerClass.isAssignableFrom(AudioCCModule::class.java) -> AudioCCModule(configuration.context, divaModulesProvider) as T
                else -> containerClass.newInstance()
            }

    /**
     * Every call builds a fresh service and registers it, the reflective fallback included,
     * through addDisposable before returning; calling it twice for one class gives two separate
     * registered instances.
     */
    fun <T: DivaService> createService(modelClass: Class<T>): T {
        val service: T = instantiateService(modelClass)
        addDisposable(service)
        return service
    }
}
