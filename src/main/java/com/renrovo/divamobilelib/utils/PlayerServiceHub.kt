/*
 * Gives one player fragment a single place to reach its playback, analytics, ads, casting, UI and
 * other feature services. Each service is made through a DivaViewModelFactory, which receives the
 * fragment, this hub, the configuration and the screen mode. Neither the factory nor any service
 * exists until a property is first read, and each property then keeps the instance it got. Two
 * extra getters return existing services under other names. Disposal goes through the factory
 * first and then the base engine.
 */
package com.renrovo.divamobilelib.utils

import app.chapters.DivaConfiguration
import com.renrovo.divamobilelib.services.ADVService
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AlertsService
import com.renrovo.divamobilelib.services.AnalyticOverlayService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.AudioCCModule
import com.renrovo.divamobilelib.services.CCTrackSelectionService
import com.renrovo.divamobilelib.services.ChaptersService
import com.renrovo.divamobilelib.services.ChromecastService
import com.renrovo.divamobilelib.services.CustomActionsService
import com.renrovo.divamobilelib.services.DAIService
import com.renrovo.divamobilelib.services.ECommerceService
import com.renrovo.divamobilelib.services.EndOfPlayModule
import com.renrovo.divamobilelib.services.ErrorService
import com.renrovo.divamobilelib.services.HighlightsService
import com.renrovo.divamobilelib.services.MediaAnalyticsService
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.services.ModalVideoService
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
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import java.util.UUID

/**
 * playerSizes is a plain constructor parameter, not a property. Only the container initializer
 * captures it, so it is read once, when the factory is first built.
 */
class PlayerServiceHub(val fragment: PlayerFragment, val configuration: DivaConfiguration, playerSizes: PlayerScreenMode): BaseEngine() {
    /**
     * This is generated at construction, so each hub instance gets its own random identifier,
     * which stays fixed for the hub's lifetime.
     */
    val uuid = UUID.randomUUID().toString()
    /**
     * Because the factory is built lazily, it receives this hub only after construction has
     * finished, never a partly initialized object.
     */
    private val container by lazy {
        DivaViewModelFactory(fragment, this, configuration, playerSizes)
    }

    // Each service is resolved from the container on first access.
    val activityService: ActivityService by lazy {
        // Kotlin's default lazy is synchronized, so concurrent first reads still call
        // createService only once per property. Services are created in the order they are first
        // read, not the order they are declared in here.
        container.createService(ActivityService::class.java)
    }
    val stringResolverService: StringResolverService by lazy {
        container.createService(StringResolverService::class.java)
    }
    val errorService: ErrorService by lazy {
        container.createService(ErrorService::class.java)
    }
    val videoMetadataService: VideoMetadataService by lazy {
        container.createService(VideoMetadataService::class.java)
    }
    val mediaPlayerService: MediaPlayerService by lazy {
        container.createService(MediaPlayerService::class.java)
    }
    val mediaPlayerTrimGovernor: MediaPlayerTrimGovernor by lazy {
        container.createService(MediaPlayerTrimGovernor::class.java)
    }
    val mediaPlayerAnalytics: MediaPlayerAnalytics by lazy {
        container.createService(MediaPlayerAnalytics::class.java)
    }
    val advService: ADVService by lazy {
        container.createService(ADVService::class.java)
    }
    val customOverlayService: CustomOverlayService by lazy {
        container.createService(CustomOverlayService::class.java)
    }
    val multistreamService: MultistreamService by lazy {
        container.createService(MultistreamService::class.java)
    }
    val pushService: PushService by lazy {
        container.createService(PushService::class.java)
    }
    val menuService: MenuService by lazy {
        container.createService(MenuService::class.java)
    }
    val multicamService: MulticamService by lazy {
        container.createService(MulticamService::class.java)
    }
    val socialSharingService: SocialSharingService by lazy {
        container.createService(SocialSharingService::class.java)
    }
    val mediaAnalyticsService: MediaAnalyticsService by lazy {
        container.createService(MediaAnalyticsService::class.java)
    }
    val analyticOverlayService: AnalyticOverlayService by lazy {
        container.createService(AnalyticOverlayService::class.java)
    }
    val chromecastService: ChromecastService by lazy {
        container.createService(ChromecastService::class.java)
    }
    val customActionsService: CustomActionsService by lazy {
        container.createService(CustomActionsService::class.java)
    }
    val chaptersService : ChaptersService by lazy {
        container.createService(ChaptersService::class.java)
    }
    val alertsService: AlertsService by lazy {
        container.createService(AlertsService::class.java)
    }
    val daiService: DAIService by lazy {
        container.createService(DAIService::class.java)
    }
    val highlightsService: HighlightsService by lazy {
        container.createService(HighlightsService::class.java)
    }
    val endOfPlayModule: EndOfPlayModule by lazy {
        container.createService(EndOfPlayModule::class.java)
    }
    val eCommerceService: ECommerceService by lazy {
        container.createService(ECommerceService::class.java)
    }
    val modalVideoService: ModalVideoService by lazy {
        container.createService(ModalVideoService::class.java)
    }
    val playerApiService: PlayerApiService by lazy {
        container.createService(PlayerApiService::class.java)
    }
    val analyticsDispatcher: AnalyticsDispatcher by lazy {
        container.createService(AnalyticsDispatcher::class.java)
    }
    val audioCCModule: AudioCCModule by lazy {
        container.createService(AudioCCModule::class.java)
    }
    /** Other names its callers use for these services. */
    val contextualService get() = analyticOverlayService
    /**
     * Both aliases are custom getters with no backing field. Each read returns the same instance
     * as the property it points to, and creates that property's service if it has not been read
     * yet.
     */
    val atCCService get() = audioCCModule

    val uiService: UIService by lazy {
        container.createService(UIService::class.java)
    }
    val nativePipService: NativePipService by lazy {
        container.createService(NativePipService::class.java)
    }
    val preferencesService: PreferencesService by lazy {
        container.createService(PreferencesService::class.java)
    }
    val multitrackAudioService: MultitrackAudioService by lazy {
        container.createService(MultitrackAudioService::class.java)
    }
    val ccTrackSelectionService: CCTrackSelectionService by lazy {
        container.createService(CCTrackSelectionService::class.java)
    }
    val pitchService : PitchService by lazy {
        container.createService(PitchService::class.java)
    }

    /**
     * The lazy properties keep their instances after disposal. A later read returns the already
     * disposed service, or asks the disposed factory for a new one if that property was never
     * read. Reading container here also builds the factory if no service was ever requested.
     */
    override fun dispose() {
        // The factory is torn down before the base engine's own disposal runs, while the hub's
        // state is still intact.
        container.dispose()
        super.dispose()
    }
}
