/*
 * Builds analytics payload contexts from session, account, region and page state, and records the
 * events that are sent. Every getPayloadContext call assembles fresh session, user and region
 * parts, so each one reflects the current account and language and may roll the session id over.
 * sendEventPayload holds a lock on payloadDeque while it rewrites page-view paths with a region
 * language prefix, stamps the event and appends it. It then records the send time that keeps the
 * session id alive. Entry context is shared with PageModel's stack, while search results live in a
 * separate local deque whose newest element is read back.
 */
package axis.android.sdk.client.analytics

import android.content.Context
import app.model3.Device
import app.model3.RegionEndpoints
import app.model3.SingleSignOnRequest
import app.payload.AppDetails
import app.payload.ChannelDetails
import app.payload.ItemDetails
import app.payload.PageInfo
import app.payload.PayloadContext
import app.payload.PayloadContextsItemVideo
import app.payload.PayloadEvent
import app.payload.PayloadRegion
import app.payload.PayloadSession
import app.payload.PayloadSessionApp
import app.payload.PageSearch as SearchResults
import app.util.AppUtils
import app.util.UserAgent
import app.util.StringUtils
import app.util.TimeUtils
import app.util2.emptyText
import axis.android.sdk.client.account.AccountContentHelper
import axis.android.sdk.client.account.SessionManager
import axis.android.sdk.client.app.BeinApplication
import axis.android.sdk.client.config.ConfigModel
import axis.android.sdk.client.page.PageModel
import axis.android.sdk.client.util.RegionsHelper
import java.util.ArrayDeque
import java.util.Locale

class AnalyticsModel(
    private val payloadSessionApp: PayloadSessionApp,
    private val accountContentHelper: AccountContentHelper,
    private val pageModel: PageModel,
    private val sessionManager: SessionManager,
    private val context: Context,
    private val configModel: ConfigModel
) {
    /**
     * Holds every event given to sendEventPayload until clearCache; only the newest is read back,
     * and the deque itself is the lock object for sends.
     */
    private val payloadDeque: ArrayDeque<PayloadEvent> = ArrayDeque()
    private val searchDeque: ArrayDeque<SearchResults> = ArrayDeque()

    /**
     * Replaced only inside sessionIdByTime, so reading createPayloadSession is the only path that
     * starts a new session.
     */
    private var sessionId = AppUtils.randomUuid()
    private var timeLastPayloadSent: Long = TimeUtils.now()

    /**
     * A getter with a side effect: each read builds a new PayloadSession and can rotate sessionId
     * and reset timeLastPayloadSent.
     */
    private val createPayloadSession: PayloadSession
        get() {
            return PayloadSession(sessionIdByTime,
                    TimeUtils.now(),
                    payloadSessionApp,
                    UserAgent.getUserAgent())
        }

    private fun createPayloadRegion(): PayloadRegion {
        val applicationContext = context.applicationContext
        // Casts the application context to BeinApplication, so any other Application class makes
        // this throw; a null endpoint set passes a null region to the helper.
        val envEndpoints = (context.applicationContext as BeinApplication).getEnvEndpoints()
        val formattedRegionName = RegionsHelper.getAnalyticsFormattedRegionName(applicationContext, envEndpoints?.region, configModel)
        return PayloadRegion(formattedRegionName)
    }

    /**
     * languageCode fills two fields; the total device count is null until the profile's devices
     * load, while the TV count is then 0 because tVDevices yields an empty list.
     */
    private val createPayloadUser: AppDetails
        get() {
            return AppDetails(
                    sessionManager.clientId,
                    accountContentHelper.userId,
                    sessionManager.accountAccessSessionIdValue,
                    accountContentHelper.segmentationTags,
                    userType,
                    sessionManager.languageCode,
                    accountContentHelper.usedTrialPeriod,
                    accountContentHelper.payloadUserProfiles,
                    accountContentHelper.payloadUserProfile,
                    accountContentHelper.plans,
                    accountContentHelper.email,
                    accountContentHelper.phone,
                    accountContentHelper.accountName,
                    accountContentHelper.lastName,
                    sessionManager.languageCode,
                    accountContentHelper.profileActions.profileModel?.accountDevices?.devices?.size,
                    tVDevices.size,
                    if (accountContentHelper.accountModel.account != null) accountContentHelper.accountModel.account.marketingEnabled else false,
                    accountContentHelper.subscriptionUserId
            )
        }

    private val entryFromCache: ChannelDetails?
        get() = pageModel.entryContext

    /**
     * Checks are ordered, so the first match wins. A null or empty userId gives Visitor even for a
     * VIP account. With userId "abc", not VIP, a blank partner and a first plan titled "Gold", the
     * result is Standard. A signed-in user with no partner and no plan title falls through to
     * Guest.
     */
    private val userType: String
        get() {
            val userId = accountContentHelper.userId
            val partner = accountContentHelper.partner ?: ""
            val firstPlanName: CharSequence? = if (accountContentHelper.plans.isEmpty())
                ""
            else
                accountContentHelper.plans[0].title
            val isUserGuest = userId.isNullOrEmpty()
            val isUserVip = !isUserGuest && accountContentHelper.isVipAccount
            val isUserPartner = !isUserGuest && partner.isNotBlank()
            val isUserStandard = !isUserGuest && !firstPlanName.isNullOrEmpty()
            return when {
                isUserGuest -> VISITOR
                isUserVip -> VIP_USER
                isUserPartner -> PARTNER_USER
                isUserStandard -> STANDARD_USER
                else -> GUEST
            }
        }

    private val TV_DEVICE_TYPE_COMMON_CHAR = "tv"

    /**
     * For "us" with Adobe identity, tag "en-US" gives "us", "es-US" gives "us-es" and "fr" gives
     * "fr". Without Adobe, "us" always gives "ca". For "me", the tag's language is used as is, so
     * "ar" gives "ar". Any other region returns String.emptyText().
     */
    private fun getLanguageCodeForAnalytics(countryCode: String, languageTag: String, isAdobe: Boolean): String {
        val languageCode: String

        // countryCode must already be lowercase to match, because it is compared with the
        // lowercased enum name.
        if (countryCode == RegionEndpoints.Region.US.name.toLowerCase()) {
            languageCode = if (isAdobe) {
                when (Locale.forLanguageTag(languageTag).language) {
                    "en" -> "us"
                    "es" -> "us-es"
                    else -> Locale.forLanguageTag(languageTag).language
                }
            } else {
                "ca"
            }
        } else if (countryCode == RegionEndpoints.Region.ME.name.toLowerCase()) {
            languageCode = Locale.forLanguageTag(languageTag).language
        } else {
            languageCode = String.emptyText()
        }

        return languageCode
    }

    // A new session id is started once no event was sent within the timeout.
    private val sessionIdByTime: String
        get() {
            // timeLastPayloadSent starts at construction time, so the first id lasts at least
            // SESSION_TIMEOUT. sendEventPayload advances that time, and so does starting a new id.
            if (TimeUtils.now() - timeLastPayloadSent >= SESSION_TIMEOUT) {
                sessionId = AppUtils.randomUuid()
                timeLastPayloadSent = TimeUtils.now()
            }

            return sessionId
        }

    val partitionKey: String
        get() {
            return sessionManager.clientId
        }

    /**
     * Case-sensitive substring match on the device type: a type containing "tv" counts, but one
     * containing only "TV" does not.
     */
    private val tVDevices: List<Device>
        get() {
            val devices = accountContentHelper.profileActions.profileModel?.accountDevices?.devices
            val tvDevices = mutableListOf<Device>()
            devices?.forEach { device ->
                if (device.type.contains(TV_DEVICE_TYPE_COMMON_CHAR)) {
                    tvDevices.add(device)
                }
            }

            return tvDevices
        }

    private val userGroup: String
        get() {
            // Falls back to ANONYMOUS_USER when the subscription is null or empty.
            return if (!StringUtils.isNullOrEmpty(accountContentHelper.subscription)) {
                accountContentHelper.subscription
            } else {
                ANONYMOUS_USER
            }
        }

    fun getPayloadContext(page: PageInfo): PayloadContext {
        return PayloadContext(createPayloadSession, createPayloadUser, createPayloadRegion(), page)
    }

    fun getPayloadContext(page: PageInfo, entry: ChannelDetails): PayloadContext {
        return PayloadContext(createPayloadSession, createPayloadUser, createPayloadRegion(), page, entry)
    }

    fun getPayloadContext(page: PageInfo, entry: ChannelDetails, item: ItemDetails, video: PayloadContextsItemVideo? = null): PayloadContext {
        return PayloadContext(createPayloadSession, createPayloadUser, createPayloadRegion(), page, entry, item, video)
    }

    @JvmOverloads
    fun getPayloadContext(page: PageInfo?, item: ItemDetails?, video: PayloadContextsItemVideo? = null): PayloadContext {
        return PayloadContext(createPayloadSession, createPayloadUser, createPayloadRegion(), page, entryFromCache, item, video)
    }

    fun getPayloadContext(): PayloadContext {
        return PayloadContext(createPayloadSession, createPayloadUser, createPayloadRegion())
    }

    fun clearCache() {
        payloadDeque.clear()
    }

    fun clearSearchCache() {
        searchDeque.clear()
    }

    /**
     * Stored in PageModel rather than here, so entryFromCache and isEntryAvailable see it as the
     * current entry.
     */
    fun addToCache(entryContext: ChannelDetails) {
        pageModel.pushEntryContextStack(entryContext)
    }

    fun addSearchResultsToCache(search: SearchResults) {
        searchDeque.add(search)
    }

    fun sendEventPayload(payloadEvent: PayloadEvent) {
        synchronized(payloadDeque) {
            // The path must be rewritten before the event is queued, so the stored event already
            // carries the language prefix.
            managePagePath(payloadEvent)
            payloadEvent.timestamp = TimeUtils.now()
            payloadDeque.add(payloadEvent)
            // Advancing this keeps the current session id alive for another SESSION_TIMEOUT.
            timeLastPayloadSent = payloadEvent.timestamp!!
        }
    }

    fun getPayLoadFromQueue(): PayloadEvent? {
        // Null when no event has been queued.
        return payloadDeque.peekLast()
    }

    /**
     * Returns the most recently added search, or null once clearSearchCache has run or nothing was
     * added.
     */
    fun getSearchResults(): SearchResults? {
        return if (!searchDeque.isEmpty()) {
            searchDeque.last
        } else {
            null
        }
    }

    fun isEntryAvailable(): Boolean {
        return pageModel.entryContext != null
    }

    /**
     * Mutates the event's page in place and only for PAGE_VIEWED events with both a path and a
     * user region. Example: region "us", Adobe identity and language "en-US" give "us", so "/home"
     * and "home" both become "/us/home".
     */
    private fun managePagePath(payloadEvent: PayloadEvent) {
        if (payloadEvent.type == PayloadEvent.EventType.PAGE_VIEWED) {
            payloadEvent.context?.apply {
                val pagePath = page?.path
                val region = region.userRegion

                if (!pagePath.isNullOrEmpty() && !region.isNullOrEmpty()) {
                    val languageCode = sessionManager.languageCode
                    // Adobe is detected by comparing the configured identity provider with ADOBE's
                    // name, ignoring case; missing config or provider counts as not Adobe.
                    val isAdobe = configModel.getAppConfig()?.regional?.identity?.provider
                            ?.equals(SingleSignOnRequest.Provider.ADOBE.toString(), true)
                            ?: false
                    val languageCodeForAnalytics = getLanguageCodeForAnalytics(region, languageCode, isAdobe)

                    // When no language code applies, the path is left unchanged.
                    if (languageCodeForAnalytics.isNotEmpty()) {
                        page?.apply {
                            path = if (pagePath.startsWith("/")) {
                                "/$languageCodeForAnalytics$pagePath"
                            } else (
                                    "/$languageCodeForAnalytics/$pagePath"
                                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Compared against differences of TimeUtils.now() values in sessionIdByTime.
         */
        const val SESSION_TIMEOUT = 300000
        const val ANONYMOUS_USER = "Anonymous"
        const val VISITOR = "Visitor"
        const val VIP_USER = "VIP"
        const val PARTNER_USER = "Partner"
        const val STANDARD_USER = "Standard"
        const val GUEST = "Guest"
        const val IMPRESSION_TIME = 500
    }
}
