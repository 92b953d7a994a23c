/*
 * Turns the app's analytics events into Adjust SDK events. Each public track method picks an event
 * token from a string resource by event name or plan SKU. It then passes the token to
 * trackAccountEvent, trackDetailedEvent or trackPurchase, which build an AdjustEvent and send it
 * with Adjust.trackEvent. Those three helpers send nothing when the token is empty, so an event or
 * SKU with no mapping is dropped without error. The resources are read through mContext, which
 * only init sets, so init must run before any track method.
 */
package analytics

import android.content.Context
import com.todtv.tod.R
import app.payload.PayloadPlan
import app.util2.emptyText
import analytics.events2.AppEvent
import analytics.events2.BaseEvent
import analytics.events2.BrowseEvent
import analytics.events2.DownloadEvent
import analytics.events2.HighlightVideoEvent
import analytics.events2.ItemEvent
import analytics.events2.PlaybackEvent
import analytics.events2.ServiceErrorEvent
import analytics.events2.SubscriptionEvent
import analytics.events2.UserEvent
import axis.log.LogManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

class AdjustTracker : AppEventTracker {

    /**
     * Set only in init and lateinit, so reading it before init throws
     * UninitializedPropertyAccessException. Every token lookup goes through it.
     */
    private lateinit var mContext: Context

    companion object {

        private val TAG = AdjustTracker::class.java.simpleName

    }

    /**
     * Like the other getters below, any null link in payload, context or user gives an empty
     * string rather than null, so callers can pass the result straight into Adjust parameters.
     */
    private fun getZuoraId(event: BaseEvent): String {
        return event.payload?.context?.user?.zuoraId ?: ""
    }

    private fun getEmail(event: BaseEvent): String {
        return event.payload?.context?.user?.email ?: ""
    }

    private fun getAccountId(event: BaseEvent): String {
        return event.payload?.context?.user?.userId ?: ""
    }

    /**
     * Returns the title of the first plan only, or an empty string when plans is null or empty.
     * Callers send it in the planTitle slot.
     */
    private fun getItemId(event: BaseEvent): String {

        val plans = event.payload?.context?.user?.plans

        return if (!plans.isNullOrEmpty()) {
            plans[0].title ?: ""
        } else {
            ""
        }
    }

    /**
     * Sends nothing when eventToken is empty. trackPaymentSuccess calls this once per token, so a
     * SKU that maps to both a purchase and a revenue token produces two revenue events with the
     * same order id.
     */
    private fun trackPurchase(
        eventToken: String,
        plan: PayloadPlan,
        accountId: String,
        zuoraId: String
    ) {

        if (eventToken.isNotEmpty()) {

            val adjustEvent = AdjustEvent(eventToken)

            adjustEvent.setOrderId(plan.id)
            plan.price?.run {
                val priceDouble = this.toDouble()
                adjustEvent.setRevenue(priceDouble, plan.currency)
            }

            adjustEvent.addPartnerParameter("accountId", accountId)
            adjustEvent.addPartnerParameter("zuora_id", zuoraId)

            Adjust.trackEvent(adjustEvent)
        }
    }

    /**
     * The lightest event form: just the token and the account id as a partner parameter, with no
     * callback parameters.
     */
    private fun trackAccountEvent(eventToken: String, accountId: String) {

        if (eventToken.isNotEmpty()) {

            val adjustEvent = AdjustEvent(eventToken)

            adjustEvent.addPartnerParameter("accountId", accountId)

            Adjust.trackEvent(adjustEvent)
        }
    }

    /**
     * Builds the richer event. isSearch chooses between sending the search query or sending email,
     * planTitle and the Adjust device id as callback parameters. includePlan adds plan id, price
     * and zuoraId. Partner parameters always carry accountId and email. The unnamed defaults let
     * callers omit whatever does not apply.
     */
    private fun trackDetailedEvent(
        eventToken: String,
        accountId: String = String.emptyText(),
        zuoraId: String = String.emptyText(),
        email: String = String.emptyText(),
        planTitle: String = String.emptyText(),
        searchQuery: String = String.emptyText(),
        isSearch: Boolean = false,
        includePlan: Boolean = false,
        plan: PayloadPlan? = null
    ) {

        if (eventToken.isNotEmpty()) {
            val adjustEvent = AdjustEvent(eventToken)

            adjustEvent.addCallbackParameter("accountId", accountId)

            if (isSearch) {
                adjustEvent.addCallbackParameter("Search query", searchQuery)
            } else {
                adjustEvent.addCallbackParameter("email", email)
                adjustEvent.addCallbackParameter("planTitle", planTitle)
                adjustEvent.addCallbackParameter("adjustId", Adjust.getAdid())
            }

            if (includePlan) {
                adjustEvent.addCallbackParameter("Rate_plan", plan?.id ?: "")
                // With no plan or no price the value falls back to the string "0.0", so this
                // parameter is never blank.
                adjustEvent.addCallbackParameter("Rate_plan_value", plan?.price ?: "0.0")
                adjustEvent.addCallbackParameter("zuora_id", zuoraId)
            }

            adjustEvent.addPartnerParameter("accountId", accountId)
            adjustEvent.addPartnerParameter("email", email)

            if (isSearch) {
                adjustEvent.addPartnerParameter("search", searchQuery)
            }

            Adjust.trackEvent(adjustEvent)
        }
    }

    /**
     * Sends two events for the same token: the plain account event, then a detailed event whose
     * planTitle is the raw SKU and whose zuoraId is left empty.
     */
    private fun trackSubscriptionPackageSelected(sku: String, event: SubscriptionEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackSubscriptionEvent() called with :: sku = $sku")

        val accountId = getAccountId(event)

        // The when matches SKUs exactly and is case-sensitive, so a SKU that differs from an entry
        // only in letter case falls to else and sends nothing. For example,
        // "com.todtv.tod.value3a.monthly" maps to the value token. SKUs that appear only in the
        // purchase table, such as the 4k group, also get an empty token here.
        val planToken = when (sku) {
            "com.todtv.tod.value2.monthly",
            "com.todtv.tod.value2.yearly",
            "com.todtv.tod.value3a.monthly",
            "com.todtv.tod.value3A.yearly",
            "com.todtv.tod.value3b.monthly",
            "com.todtv.tod.value3b.yearly",
            "com.todtv.tod.value1a.monthly",
            "com.todtv.tod.value1a.yearly",
            "com.todtv.tod.value1b.monthly",
            "com.todtv.tod.value1B.yearly",
            "tv.tod.android.allin.mobile.monthly",
            "tv.tod.android.allin.mobile.yearly" -> {
                mContext.getString(R.string.adjust_value_token)
            }

            "com.todtv.tod.sports.yearly",
            "com.todtv.tod.sports.monthly" -> {
                mContext.getString(R.string.adjust_sports_token)
            }

            "com.todtv.tod.allin.monthly",
            "com.todtv.tod.allin.yearly",
            "com.todtv.tod.standard2.monthly",
            "com.todtv.tod.standard2.yearly",
            "com.todtv.tod.standard3a.monthly",
            "com.todtv.tod.standard3A.yearly",
            "com.todtv.tod.standard3b.monthly",
            "com.todtv.tod.standard3b.yearly",
            "com.todtv.tod.standard1a.monthly",
            "com.todtv.tod.standard1a.yearly",
            "com.todtv.tod.standard1b.monthly",
            "com.todtv.tod.standard1b.yearly" -> {
                mContext.getString(R.string.adjust_standard_token)
            }

            "com.todtv.tod.entertainment.monthly",
            "com.todtv.tod.entertainment.yearly" -> {
                mContext.getString(R.string.adjust_entertainment_token)
            }

            "com.todtv.tod.wc2022.day" -> {
                mContext.getString(R.string.adjust_wc2022_day_token)
            }
            "com.todtv.tod.wc2022.tournament" -> {
                mContext.getString(R.string.adjust_wc2022_tournament_token)
            }
            "com.todtv.tod.max.monthly" -> {
                mContext.getString(R.string.adjust_max_token)
            }

            else -> String.emptyText()
        }

        trackAccountEvent(planToken, accountId)

        trackDetailedEvent(
            eventToken = planToken,
            accountId = accountId,
            zuoraId = String.emptyText(),
            email = getEmail(event),
            planTitle = sku,
            searchQuery = String.emptyText(),
            isSearch = false
        )
    }

    /**
     * For a SKU in the standard group, both planToken and planRevenueToken are non-empty, so four
     * events go out: two purchases and two detailed events. For a SKU in the value group, the
     * revenue token is empty and only two are sent.
     */
    private fun trackPaymentSuccess(plan: PayloadPlan, event: SubscriptionEvent) {
        LogManager.getDefaultLogger().debug(TAG, "updatePaymentSuccessEvents() called with :: sku = ${plan.sku}")

        val accountId = getAccountId(event)
        val zuoraId = getZuoraId(event)

        // Same grouping as in trackSubscriptionPackageSelected, but it resolves to the purchase
        // tokens and has an extra 4k group. A SKU in no group gives an empty token.
        val planToken = when (plan.sku) {
            "com.todtv.tod.value2.monthly",
            "com.todtv.tod.value2.yearly",
            "com.todtv.tod.value3a.monthly",
            "com.todtv.tod.value3A.yearly",
            "com.todtv.tod.value3b.monthly",
            "com.todtv.tod.value3b.yearly",
            "com.todtv.tod.value1a.monthly",
            "com.todtv.tod.value1a.yearly",
            "com.todtv.tod.value1b.monthly",
            "com.todtv.tod.value1B.yearly",
            "tv.tod.android.allin.mobile.monthly",
            "tv.tod.android.allin.mobile.yearly" -> {
                mContext.getString(R.string.adjust_value_purchase_token)
            }

            "com.todtv.tod.sports.yearly",
            "com.todtv.tod.sports.monthly" -> {
                mContext.getString(R.string.adjust_sports_purchase_token)
            }

            "com.todtv.tod.allin.monthly",
            "com.todtv.tod.allin.yearly",
            "com.todtv.tod.standard2.monthly",
            "com.todtv.tod.standard2.yearly",
            "com.todtv.tod.standard3a.monthly",
            "com.todtv.tod.standard3A.yearly",
            "com.todtv.tod.standard3b.monthly",
            "com.todtv.tod.standard3b.yearly",
            "com.todtv.tod.standard1a.monthly",
            "com.todtv.tod.standard1a.yearly",
            "com.todtv.tod.standard1b.monthly",
            "com.todtv.tod.standard1b.yearly" -> {
                mContext.getString(R.string.adjust_standard_purchase_token)
            }

            "com.todtv.tod.4k1a.monthly",
            "com.todtv.tod.4k1a.yearly",
            "com.todtv.tod.4k1b.monthly",
            "com.todtv.tod.4k1b.yearly",
            "com.todtv.tod.4k2.monthly",
            "com.todtv.tod.4k2.yearly",
            "com.todtv.tod.4k3a.monthly",
            "com.todtv.tod.4k3b.monthly",
            "com.todtv.tod.4k3b.yearly",
            "com.renrovo.tod.max.tier3a.yearly" -> {
                mContext.getString(R.string.adjust_4k_purchase_token)
            }

            "com.todtv.tod.entertainment.monthly",
            "com.todtv.tod.entertainment.yearly" -> {
                mContext.getString(R.string.adjust_entertainment_purchase_token)
            }

            "com.todtv.tod.wc2022.day" -> {
                mContext.getString(R.string.adjust_wc2022_day_purchase_token)
            }
            "com.todtv.tod.wc2022.tournament" -> {
                mContext.getString(R.string.adjust_wc2022_tournament_purchase_token)
            }
            "com.todtv.tod.max.monthly" -> {
                mContext.getString(R.string.adjust_max_purchase_token)
            }
            else -> String.emptyText()
        }

        // Only the standard group has a separate revenue token. Every other SKU yields an empty
        // string, which makes both calls that use it no-ops.
        val planRevenueToken = when (plan.sku) {
            "com.todtv.tod.allin.monthly",
            "com.todtv.tod.allin.yearly",
            "com.todtv.tod.standard2.monthly",
            "com.todtv.tod.standard2.yearly",
            "com.todtv.tod.standard3a.monthly",
            "com.todtv.tod.standard3A.yearly",
            "com.todtv.tod.standard3b.monthly",
            "com.todtv.tod.standard3b.yearly",
            "com.todtv.tod.standard1a.monthly",
            "com.todtv.tod.standard1a.yearly",
            "com.todtv.tod.standard1b.monthly",
            "com.todtv.tod.standard1b.yearly" -> {
                mContext.getString(R.string.adjust_standard_revenue_token)
            }
            else -> String.emptyText()
        }

        trackPurchase(planToken, plan, accountId, zuoraId)

        trackPurchase(planRevenueToken, plan, accountId, zuoraId)

        // The plan SKU is sent as planTitle, with an empty string when the plan has no SKU.
        // includePlan adds the rate plan fields and zuoraId.
        trackDetailedEvent(
            eventToken = planToken,
            accountId = accountId,
            zuoraId = zuoraId,
            email = getEmail(event),
            planTitle = plan.sku ?: String.emptyText(),
            searchQuery = String.emptyText(),
            isSearch = false,
            includePlan = true,
            plan = plan
        )

        trackDetailedEvent(
            eventToken = planRevenueToken,
            accountId = accountId,
            zuoraId = zuoraId,
            email = getEmail(event),
            planTitle = plan.sku ?: String.emptyText(),
            searchQuery = String.emptyText(),
            isSearch = false,
            includePlan = true,
            plan = plan
        )

    }

    /**
     * trackingId is not used. Only the context is stored, and it is needed for every resource
     * lookup.
     */
    override fun init(context: Context, trackingId: String) {
        mContext = context
    }

    override fun trackAppEvent(event: AppEvent) {

        LogManager.getDefaultLogger().debug(TAG, "trackAppEvent() start called with: event = [${event.eventName}]")

        // APP_READY and APP_STARTED map to the same open-app token, so an app that emits both
        // sends it twice. Every other app event resolves to an empty token and is ignored.
        val appEventToken = when (event.eventName) {

            AppEvent.AppEventType.APP_READY.getName(), AppEvent.AppEventType.APP_STARTED.getName() -> {
                mContext.getString(R.string.adjust_open_app_token)
            }

            else -> ""

        }

        trackAccountEvent(appEventToken, getAccountId(event))

    }

    /**
     * Only SEARCHED events with a non-null payload are forwarded. Every other browse event is just
     * logged.
     */
    override fun trackBrowseEvent(event: BrowseEvent?) {

        LogManager.getDefaultLogger().debug(TAG, "trackBrowseEvent() start called with: event = [${event?.eventName}]")

        if (event?.payload != null) {

            if (event.eventName == BrowseEvent.BrowseEventType.SEARCHED.getName()) {

                // The safe cast means a detail that is not a map gives a null query. The event is
                // still sent, with an empty search query.
                val query = event.payload.detail as? MutableMap<String, String>?
                val searchQuery: String? = query?.get(BrowseEvent.BrowseParam.TERM.toString())
                // The page is read only for the log line and is not sent to Adjust.
                val page = event.payload.context?.page

                LogManager.getDefaultLogger().debug(TAG, "Search Triggered with query: $searchQuery and page $page")

                val token = mContext.getString(R.string.adjust_search_bar_token)

                trackDetailedEvent(
                    eventToken = token,
                    accountId = getAccountId(event),
                    zuoraId = String.emptyText(),
                    email = getEmail(event),
                    planTitle = String.emptyText(),
                    searchQuery = searchQuery ?: "",
                    isSearch = true,
                )

            }

        }

    }

    /**
     * This and the next four overrides only log. None of them sends anything to Adjust.
     */
    override fun trackCustomEvent(event: BaseEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackCustomEvent() called with: event = [${event.eventName}]")
    }

    override fun trackDownloadEvent(event: DownloadEvent?) {
        LogManager.getDefaultLogger().debug(TAG, "trackDownloadEvent:: called with: event = [${event?.eventName}]")
    }

    override fun trackErrorEvent(event: ServiceErrorEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackErrorEvent() called with: event = [${event.eventName}]")
    }

    override fun trackHighlightVideoEvent(event: HighlightVideoEvent?) {
        LogManager.getDefaultLogger().debug(TAG, "trackHighlightVideoEvent:: called with: event = [${event?.eventName}]")
    }

    override fun trackItemEvent(event: ItemEvent?) {
        LogManager.getDefaultLogger().debug(TAG, "trackItemEvent() start called with: event = [${event?.eventName}]")
    }

    override fun trackPlaybackEvent(event: PlaybackEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackPlaybackEvent() called with: event = [${event.eventName}]")

        // The token is looked up before the when for every playback event, even those that match
        // no branch. Both branches send the same token.
        val token = mContext.getString(R.string.just_watch_content_token)

        when (event.eventName) {

            // Initialization or request sends the detailed form, with the first plan title as
            // planTitle. Playing or progress sends only the account form. Any other action sends
            // nothing.
            PlaybackEvent.PlaybackAction.VIDEO_INITIALIZED.getName(), PlaybackEvent.PlaybackAction.VIDEO_REQUESTED.getName() -> {
                trackDetailedEvent(
                    eventToken = token,
                    accountId = getAccountId(event),
                    zuoraId = String.emptyText(),
                    email = getEmail(event),
                    planTitle = getItemId(event),
                    searchQuery = String.emptyText(),
                    isSearch = false,
                )
            }

            PlaybackEvent.PlaybackAction.VIDEO_PLAYING.getName(), PlaybackEvent.PlaybackAction.VIDEO_PROGRESSED.getName() -> {
                trackAccountEvent(token, getAccountId(event))
            }

        }

    }

    /**
     * Events other than package selection and success are ignored without a log.
     */
    override fun trackSubscriptionEvent(event: SubscriptionEvent) {

        val detail = event.payload?.detail

        when (event.eventName) {

            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PACKAGE_SELECTED.getName() -> {
                // detail must be a non-null map here, because this cast is not a safe cast. A
                // missing SKU entry skips tracking.
                val sku = (detail as MutableMap<String, String>)[SubscriptionEvent.SubscriptionKey.SKU.toString()]
                if (sku != null) {
                    trackSubscriptionPackageSelected(
                        sku,
                        event
                    )
                }
            }

            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SUCCESSFUL.getName() -> {
                // The purchased plan is read from the detail map under the UserEvent AUTO key, not
                // under a subscription key. A null entry skips tracking.
                val plan = (detail as MutableMap<String, PayloadPlan>)[UserEvent.UserEventKey.AUTO.toString()]
                if (plan != null) {
                    trackPaymentSuccess(plan, event)
                }
            }

        }

    }


    override fun trackUserEvent(event: UserEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackUserEvent()  called with :: event = ${event.eventName} ")

        // Only sign-in and account creation have tokens. For any other user event both calls below
        // get an empty token and send nothing.
        val token = when (event.eventName) {

            UserEvent.UserEventBuilder.USER_SIGN_IN_SUCCESSFUL.getName() -> {
                mContext.getString(R.string.adjust_login_token)
            }
            UserEvent.UserEventBuilder.USER_CREATE_ACCOUNT_SUCCESSFUL.getName() -> {
                mContext.getString(R.string.adjust_account_creation_token)
            }
            else -> ""
        }

        // A matched event is sent twice: first this detailed form with email and first plan title,
        // then the plain account form.
        trackDetailedEvent(
            eventToken = token,
            accountId = getAccountId(event),
            zuoraId = String.emptyText(),
            email = getEmail(event),
            planTitle = getItemId(event),
            searchQuery = String.emptyText(),
            isSearch = false,
        )

        trackAccountEvent(token, getAccountId(event))

    }
}
