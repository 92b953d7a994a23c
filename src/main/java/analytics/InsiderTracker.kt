/*
 * Forwards the app's analytics events to the Insider SDK as tagged events, user attributes and
 * product-page visits. Each public track method matches the event name against the event-type
 * names and pulls the user, page, item or plan out of the payload context. It then hands that data
 * to private helpers that build the Insider calls. User state lives on
 * Insider.Instance.currentUser: logUserToInsider sets profile attributes and then logs in or out,
 * and updatePlansData adds plan attributes. Page views are routed by page type and asset kind,
 * while playback and bookmark events reuse updatePageDetails with different event keys. The object
 * keeps no state of its own apart from its log tag; error, highlight, download and custom events
 * are only logged.
 */
package analytics

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import com.useinsider.insider.Insider
import com.useinsider.insider.InsiderIdentifiers
import com.useinsider.insider.InsiderUser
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
import app.payload.AppDetails
import app.payload.ItemDetails
import app.payload.PageInfo
import app.payload.PayloadEvent
import app.payload.PayloadPlan

@SuppressLint("StaticFieldLeak")
object InsiderTracker : AppEventTracker {

    /**
     * The object's simple class name, used as the log tag by every debug call in this object.
     */
    private val TAG = javaClass.simpleName

    /**
     * Both arguments are ignored; every other method reaches the SDK directly through
     * Insider.Instance.
     */
    override fun init(context: Context, trackingId: String) {}

    override fun trackAppEvent(event: AppEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackAppEvent() start called with: event = [${event.name}]")
        // APP_READY and APP_STARTED share the user sync, and only APP_READY also tags app_ready;
        // any other name does nothing.
        when (event.name) {
            AppEvent.AppEventType.APP_READY.getName(), AppEvent.AppEventType.APP_STARTED.getName() -> {
                HitBuilders.EventBuilder()
                // A null payload returns before the user sync, so neither the user update nor the
                // app_ready tag happens for that event.
                val payload = event.payload ?: return
                // A context without a user still reaches logUserToInsider, which then only sets
                // push opt-in and logs the Insider user out.
                logUserToInsider(payload.context?.user)

                if (event.name == AppEvent.AppEventType.APP_READY.getName()) {
                    Insider.Instance.tagEvent("app_ready").build()
                }
            }

            // The terminated tag is built before logout is called, the same order USER_SIGNED_OUT
            // uses.
            AppEvent.AppEventType.APP_TERMINATED.getName() -> {
                val insiderInstance = Insider.Instance
                insiderInstance.tagEvent("terminated").build()
                insiderInstance.currentUser.logout()
            }
        }
    }

    override fun trackUserEvent(event: UserEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackUserEvent() called with: event = [${event.name}]")
        HitBuilders.EventBuilder()
        // Here the payload is checked before the name is matched, so no user event of any kind is
        // handled without a payload.
        if (event.payload == null) {
            return
        }
        when (event.name) {
            // These four events all resync the whole user; whether the Insider user ends up logged
            // in or out depends on userId inside logUserToInsider.
            UserEvent.UserEventBuilder.USER_PROFILE_CREATED.getName(),
            UserEvent.UserEventBuilder.USER_REGISTERED.getName(),
            UserEvent.UserEventBuilder.USER_IDENTIFIED.getName(),
            UserEvent.UserEventBuilder.USER_PROFILE_SELECTED.getName() -> {
                logUserToInsider(event.payload?.context?.user)
            }

            UserEvent.UserEventBuilder.USER_SIGN_IN_SUCCESSFUL.getName() -> {
                val user = event.payload?.context?.user
                // login carries the user type and an empty source string; user_type is passed as
                // null when the context has no user.
                Insider.Instance
                    .tagEvent("login")
                    .addParameterWithString("user_type", user?.userType)
                    .addParameterWithString("source", "").build()
            }

            UserEvent.UserEventBuilder.USER_CREATE_ACCOUNT_INITIATE.getName() -> {
                val user = event.payload?.context?.user
                LogManager.getDefaultLogger().debug(TAG, "Insider create account initiated event triggered = [${user?.userType}]")

                Insider.Instance.tagEvent("registration_initiated")
                    .addParameterWithString("user_type", user?.userType)
                    .build()
            }

            UserEvent.UserEventBuilder.USER_CREATE_ACCOUNT_SUCCESSFUL.getName() -> {
                val user = event.payload?.context?.user
                // The identity fields go out as event parameters only; logUserToInsider is not
                // called, so no Insider login happens on this event.
                Insider.Instance.tagEvent("registration_success")
                    .addParameterWithString("user_type", user?.userType)
                    .addParameterWithString("uuid",user?.userId)
                    .addParameterWithString("name",user?.name)
                    .addParameterWithString("surname",user?.surname)
                    .addParameterWithString("email",user?.email)
                    .build()
            }

            // logout is tagged while the user is still logged in, then logout follows, as for APP_TERMINATED.
            UserEvent.UserEventBuilder.USER_SIGNED_OUT.getName() -> {
                val insiderInstance = Insider.Instance
                insiderInstance.tagEvent("logout").build()
                insiderInstance.currentUser.logout()
            }
        }
    }

    /**
     * Copies a context user onto Insider's current user. Profile fields are set only for a
     * non-null user, but push opt-in and plan handling run in every case. The final login needs a
     * non-empty userId: for example, userId "" logs the user out even though a name and email were
     * just set.
     */
    private fun logUserToInsider(payloadUser: AppDetails?) {
        LogManager.getDefaultLogger().debug(TAG, "Insider logUserObjectToInsider() called with payloadUser = [ $payloadUser ]")
        val insiderUser = Insider.Instance.currentUser
        if (payloadUser != null) {
            insiderUser.setName(payloadUser.name)
                .setSurname(payloadUser.surname)
                .setLocale(payloadUser.locale)
                .setLanguage(payloadUser.language)
                .setEmailOptin(payloadUser.optIn)
                .setSMSOptin(payloadUser.optIn)
                .setCustomAttributeWithString("user_type", payloadUser.userType)
                .setCustomAttributeWithString("accountid", payloadUser.userId)
                .setCustomAttributeWithString("zuora_id", payloadUser.zuoraId)
                .setCustomAttributeWithInt("total_tv_count", payloadUser.totalTvCount)
        }
        // Push opt-in is forced to true on every call, including when payloadUser is null.
        insiderUser.setPushOptin(true)
        // For a null user or an empty plan list this returns at once and leaves the plan
        // attributes untouched.
        updatePlansData(insiderUser, payloadUser)

        // userId?.isNotEmpty() == true is false for both a null and an empty id, so both cases
        // take the logout branch.
        if (payloadUser != null && payloadUser.userId?.isNotEmpty() == true) {
            // The identifiers bundle userId, email and phone, and login runs only after all
            // attribute setters above.
            val insiderIdentifiers = InsiderIdentifiers()
            insiderIdentifiers
                .addUserID(payloadUser.userId)
                .addEmail(payloadUser.email)
                .addPhoneNumber(payloadUser.phone)
            insiderUser.login(insiderIdentifiers)
        } else {
            insiderUser.logout()
        }
        LogManager.getDefaultLogger().debug(TAG, "Insider logUserToInsider() called end ")
    }

    /**
     * freePlan is the first plan with isSubscription true and paidPlan the first with it false;
     * either one is null when no plan matches. Example: plans [A(isSubscription=false), B(true)]
     * give status, name and expiry from B and latest_inapp_plan_name from A.
     */
    private fun updatePlansData(insiderUser: InsiderUser, user: AppDetails?) {
        val plans = user?.plans
        if (plans.isNullOrEmpty()) {
            return
        }
        LogManager.getDefaultLogger().debug(TAG, "updatePlansData() with plans $plans")
        val freePlan = plans.firstOrNull { it.isSubscription }
        val paidPlan = plans.firstOrNull { !it.isSubscription }

        // These four attributes are set whether or not the matching plan exists, with null values
        // when it does not.
        insiderUser.setCustomAttributeWithString(
            "subscription_status",
            freePlan?.status
        ).setCustomAttributeWithString(
            "latest_subscription_plan_name", freePlan?.title
        ).setCustomAttributeWithDate(
            "latest_subscription_plan_expiry_date",
            freePlan?.nextBillingDate?.toDate()
        ).setCustomAttributeWithString(
            "latest_inapp_plan_name", paidPlan?.title
        )
        // Trial flag and duration are set only when a subscription plan exists. A null
        // isTrialPeriod is sent as false, and the length goes through periodDays, so "month"
        // becomes 30.
        if (freePlan != null) {
            insiderUser.setCustomAttributeWithBoolean(
                "free_trial_package",
                freePlan.isTrialPeriod ?: false
            )
            insiderUser.setCustomAttributeWithInt(
                "latest_subscription_plan_duration",
                periodDays(freePlan.length)
            )
        }
    }


    override fun trackBrowseEvent(event: BrowseEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackBrowseEvent() called with: event = [${event.name}]")

        // A null payload ends the call after the log line.
        val payload = event.payload ?: return

        // Dynamic and static page views take the same route; search and search-item-select both
        // tag search_executed, and any other name is ignored.
        if (event.name == BrowseEvent.BrowseEventType.PAGE_VIEWED_DYNAMIC.getName() ||
            event.name == BrowseEvent.BrowseEventType.PAGE_VIEWED_STATIC.getName()
        ) {

            updateListingPages(payload)
        } else if (event.name == BrowseEvent.BrowseEventType.SEARCHED.getName() || event.name == BrowseEvent.BrowseEventType.SEARCHED_ITEM_SELECT.getName()) {

            // The detail map is cast to String values and read by the TERM key; a missing term
            // leaves query null, and then no event is tagged.
            val query = (payload.detail as MutableMap<String, String>)[BrowseEvent.BrowseParam.TERM.toString()]
            query?.let {
                val page = payload.context?.page
                LogManager.getDefaultLogger().debug(TAG, "Search Triggered with query $query and page $page")
                Insider.Instance.tagEvent("search_executed")
                    .addParameterWithString("page_name", page?.title)
                    .addParameterWithString("search_query", query)
                    .build()
            }
        }
    }

    /**
     * Picks one Insider send per page view, and the first matching when branch wins. Missing page
     * fields default to "" or false, so a null page fails every branch and ends in a
     * listing_page_view with a null taxonomy.
     */
    private fun updateListingPages(payload: PayloadEvent) {

        val page = payload.context?.page
        val item = payload.context?.item
        LogManager.getDefaultLogger().debug(TAG, "updateListingPages page  = [$page]")
        val pageType = page?.pageType ?: ""
        val assetKind = page?.assetKind ?: ""
        val isPremium = page?.isPremium ?: false
        val isFree = page?.isFree ?: false

        when {
            // Matching is by substring and ignores case, so any page type containing home, such as
            // "HomePage", tags homepage_view before later branches are tried.
            pageType.lowercase()
                .contains("home", ignoreCase = true) -> Insider.Instance.tagEvent("homepage_view")
                .build()

            // A page type containing both home and promo takes the home branch, because that
            // branch is tested first.
            pageType.lowercase()
                .contains("promo", ignoreCase = true) -> Insider.Instance.tagEvent("subscription_page_viewed")
                .build()

            // The watchlist is detected from the page taxonomy, not the page type. Example:
            // taxonomy "/mywatchlist" with count 3 sends basket_page_view with taxonomy
            // ["mywatchlist"], while a null or zero count sends a plain listing view.
            page?.let {
                it.taxonomy?.lowercase()?.contains("mywatchlist", ignoreCase = true) ?: false
            } == true -> {
                if (page?.count != null && page.count!! > 0) {
                    Insider.Instance.tagEvent("basket_page_view")
                        .addParameterWithArray("taxonomy", splitTaxonomy(page.taxonomy))
                        .build()
                } else {
                    sendListingPageView(page?.taxonomy)
                }
            }

            // The standard detail page types are matched here so that they do not reach the else
            // branch; they send no page event from this method.
            page?.let {
                pageType == DetailPageType.CHANNEL_DETAIL.value ||
                        pageType == DetailPageType.SHOW_DETAIL.value ||
                        pageType == DetailPageType.SEASON_DETAIL.value ||
                        pageType == DetailPageType.SCHEDULE_DETAIL.value ||
                        pageType == DetailPageType.PROGRAM_DETAIL.value ||
                        pageType == DetailPageType.EPISODE_DETAIL.value ||
                        pageType == DetailPageType.MOVIE_DETAIL.value
            } == true -> {
                // Do Nothing!
            }

            // For custom asset detail and competition pages, the asset kind and both the free and
            // premium flags decide what is sent.
            pageType == DetailPageType.CUSTOM_ASSET_DETAIL.value ||
                    pageType == DetailPageType.CUSTOM_ASSET_COMPETITION.value -> {
                handleCompetitionOrStage(
                    assetKind,
                    isFree,
                    isPremium,
                    page,
                    item
                )
            }

            // For stage and match pages, the asset kind and only the premium flag decide what is
            // sent.
            pageType == DetailPageType.CUSTOM_ASSET_STAGE.value ||
                    pageType == DetailPageType.CUSTOM_ASSET_MATCH.value -> {
                handleEventAsset(
                    assetKind,
                    isPremium,
                    page,
                    item
                )
            }

            else -> sendListingPageView(page?.taxonomy)
        }
    }

    /**
     * A competition or stage that is free or premium sends a listing view. Otherwise an event or
     * stage that is not free sends a product detail. Kinds compare without case. Example: "stage"
     * with both flags false fails the first test and calls sendProductDetail, while "Competition"
     * with both flags false sends nothing.
     */
    private fun handleCompetitionOrStage(
        assetKind: String,
        isFree: Boolean,
        isPremium: Boolean,
        page: PageInfo?,
        item: ItemDetails?
    ) {
        if ((assetKind.equals(
                AssetKind.COMPETITION.value,
                ignoreCase = true
            ) || assetKind.equals(AssetKind.STAGE.value, ignoreCase = true)) && (isFree || isPremium)
        ) {
            sendListingPageView(page?.taxonomy)
        } else if ((assetKind.equals(
                AssetKind.EVENT.value,
                ignoreCase = true
            ) || assetKind.equals(AssetKind.STAGE.value, ignoreCase = true)) && !isFree
        ) {
            sendProductDetail(item)
        }
    }

    /**
     * For event or stage kinds, the premium flag alone picks a listing view (premium) or a product
     * detail (not premium). Any other kind, such as "Competition", sends nothing. Example:
     * assetKind "event" with isPremium false calls sendProductDetail.
     */
    private fun handleEventAsset(
        assetKind: String,
        isPremium: Boolean,
        page: PageInfo?,
        item: ItemDetails?
    ) {
        if ((assetKind.equals(
                AssetKind.EVENT.value,
                ignoreCase = true
            ) || assetKind.equals(AssetKind.STAGE.value, ignoreCase = true)) && isPremium
        ) {
            sendListingPageView(page?.taxonomy)
        } else if ((assetKind.equals(
                AssetKind.EVENT.value,
                ignoreCase = true
            ) || assetKind.equals(AssetKind.STAGE.value, ignoreCase = true)) && !isPremium
        ) {
            sendProductDetail(item)
        }
    }

    /**
     * Builds an Insider product from the item and records a product-detail visit; a null item
     * sends nothing.
     */
    private fun sendProductDetail(item: ItemDetails?) {
        LogManager.getDefaultLogger().debug(TAG, "Insider Product Object called with value = $item")
        item?.let {
            val taxonomy = splitTaxonomy(it.taxonomy)
            val insiderInstance = Insider.Instance
            // Price and currency are fixed at 1.0 and "USD", the same values updatePageDetails
            // sends.
            val product =
                insiderInstance.createNewProduct(
                    it.id,
                    item.title,
                    taxonomy,
                    item.imageUrl,
                    1.0,
                    "USD"
                )
            // formatGenre sorts the item's own genres list in place, so the item's list order
            // changes after this call.
            product.setCustomAttributeWithString("genre", formatGenre(it.genres))
            product.setCustomAttributeWithString("category", it.category)
            product.setCustomAttributeWithInt("episode_no", it.episodeNo)
            product.setCustomAttributeWithBoolean("subtitles", it.subtitles)
            product.setCustomAttributeWithBoolean("is_live", it.isLive)
            product.setCustomAttributeWithString("channel_name", it.channelName)
            product.setCustomAttributeWithString("url", it.url)
            product.setCustomAttributeWithInt("stock", it.stock)
            // The visit is recorded only after every custom attribute has been set on the product.
            insiderInstance.visitProductDetailPage(product)
            LogManager.getDefaultLogger().debug(TAG, "Insider productObject call end!")
        }
    }


    override fun trackItemEvent(event: ItemEvent) {

        // A null payload returns before anything is logged.
        val payload = event.payload ?: return

        val item = payload.context?.item
        LogManager.getDefaultLogger().debug(TAG, "trackItemEvent() called with: event = [${event.name}] item = $item")
        when (event.name) {
            ItemEvent.ItemAction.ITEM_BOOKMARKED.getName() -> {
                // The bookmark flag is read from the detail map cast to Boolean values. true sends
                // item_added_to_cart and false sends item_removed_from_cart, while a missing key
                // sends nothing.
                val isBookmarked = (event.payload?.detail as MutableMap<String, Boolean>)[ItemEvent.ItemKey.IS_BOOKMARKED.toString()]
                isBookmarked?.let {
                    if (it) {
                        updatePageDetails(item, "item_added_to_cart")
                    } else {
                        updatePageDetails(item, "item_removed_from_cart")
                    }
                }
            }

            // An item detail view sends the same product record that custom asset pages send.
            ItemEvent.ItemAction.ITEM_DETAIL_VIEWED.getName() -> sendProductDetail(item)
        }
    }

    override fun trackSubscriptionEvent(event: SubscriptionEvent) {

        val payload = event.payload ?: return
        // The plan is read from the detail map under UserEventKey.AUTO with the map cast to
        // PayloadPlan values. A missing entry leaves payloadPlan null, so the plan parameters go
        // out as null and the duration as 0.
        val payloadPlan = (payload.detail as MutableMap<String, PayloadPlan>)[UserEvent.UserEventKey.AUTO.toString()]
        val zuoraId = payload.context?.user?.zuoraId

        LogManager.getDefaultLogger().debug(
            TAG,
            "trackSubscriptionEvent called with: event = [${event.name}] " +
                    "and Payload Plan =  [$payloadPlan]"
        )
        when (event.name) {
            // Selecting a package and initiating a subscription both tag
            // subscription_plan_selected with the same parameters.
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_PACKAGE_SELECTED.getName(),
            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_INITIATE.getName() -> {
                updateSubscriptionEvents(
                    "subscription_plan_selected",
                    payloadPlan,
                    zuoraId
                )
            }

            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_SUCCESSFUL.getName() -> {
                updateSubscriptionEvents("subscription_success", payloadPlan, zuoraId)
            }

            SubscriptionEvent.SubscriptionAction.SUBSCRIPTION_FAILED.getName() -> {
                // The failure event carries no plan or user parameters.
                Insider.Instance.tagEvent("subscription_failure").build()
            }
        }
    }

    /**
     * Custom events are only logged; nothing reaches Insider.
     */
    override fun trackCustomEvent(event: BaseEvent) {
        LogManager.getDefaultLogger().debug(TAG, "trackCustomEvent() called with: event = [${event.name}]")
    }

    override fun trackPlaybackEvent(event: PlaybackEvent) {

        LogManager.getDefaultLogger().debug(TAG, "trackPlaybackEvent() called with: event = [${event.name}]")
        // Only the listed actions do anything. Example: VIDEO_PLAYING sends confirmation,
        // start_watching, then watching with "0%", and VIDEO_PROGRESS_25 sends
        // confirmation_page_view, then watching with "25%".
        when (event.name) {
            PlaybackEvent.PlaybackAction.VIDEO_PLAYING.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESSED.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_0.getName(), PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_25.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_50.getName(), PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_75.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_SUBTITLE_SELECTION.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_COMPLETED.getName() -> {

                // The payload check sits inside this branch, so unhandled actions skip it and a
                // null payload returns before any send.
                val payload = event.payload ?: return
                val item = payload.context?.item
                when (event.name) {
                    PlaybackEvent.PlaybackAction.VIDEO_PLAYING.getName(),
                    PlaybackEvent.PlaybackAction.VIDEO_PROGRESSED.getName(),
                    PlaybackEvent.PlaybackAction.VIDEO_SUBTITLE_SELECTION.getName() -> {
                        updatePageDetails(item, "confirmation")
                        updatePageDetails(item, "start_watching")
                    }

                    PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_25.getName() -> {
                        updatePageDetails(item, "confirmation_page_view")
                    }
                }
                // The percentage is written onto the payload's item before watching is sent,
                // because updatePageDetails reads it from the item. VIDEO_PROGRESSED and
                // VIDEO_SUBTITLE_SELECTION store "".
                if (item != null) {
                    item.percentageCompletion = videoProgressPercentage(event)
                }
                updatePageDetails(item, "watching")
            }
        }
    }

    /**
     * Tags eventKey with the item's product fields; a null item sends nothing. Which extra
     * parameters are added depends on the key.
     */
    private fun updatePageDetails(item: ItemDetails?, eventKey: String) {
        LogManager.getDefaultLogger().debug(TAG, "updatePageDetails() with eventKey  = [$eventKey] and item  = [$item]")
        item?.let {
            val taxonomy = splitTaxonomy(it.taxonomy)
            val insiderInstance = Insider.Instance

            val event = insiderInstance.tagEvent(eventKey)
                .addParameterWithString("product_id", it.id)
                .addParameterWithString("name", it.title)
                .addParameterWithArray("taxonomy", taxonomy)
                .addParameterWithString("product_image_url", it.imageUrl)
                .addParameterWithDouble("unit_price", 1.0)
                .addParameterWithString("currency", "USD")
                .addParameterWithString("genre", formatGenre(it.genres))
                .addParameterWithString("category", it.categories?.toString())
                .addParameterWithBoolean("is_live", it.isLive)
                .addParameterWithString("url", it.url)
                .addParameterWithInt("stock", it.stock)

            // Episode and subtitle parameters go only with these three keys, so the cart and
            // watching events leave them out.
            if (eventKey == "start_watching" || eventKey == "confirmation_page_view" || eventKey == "confirmation") {
                event.addParameterWithInt("episode_no", it.episodeNo)
                    .addParameterWithBoolean("subtitles", it.subtitles)
                    .addParameterWithString("subtitle_display_name", it.subtitleDisplayName)
            }

            // Only watching carries percentage_completion, set by trackPlaybackEvent just before
            // this call.
            if (eventKey == "watching") {
                event.addParameterWithString("percentage_completion", it.percentageCompletion)
            }
            event.build()
        }
    }

    /**
     * Tags a subscription event with the plan's fields and an always-empty telco_provider; a null
     * plan sends nulls and a duration of 0.
     */
    private fun updateSubscriptionEvents(eventKey: String, plan: PayloadPlan?, zuoraId: String?) {
        LogManager.getDefaultLogger().debug(
            TAG,
            "updateSubscriptionEvents called with: eventKey = [$eventKey] and Payload Plan =  [$plan]"
        )

        val builder = Insider.Instance.tagEvent(eventKey)
            .addParameterWithString("selected_plan_type", plan?.type)
            .addParameterWithString("selected_plan_name", plan?.title)
            .addParameterWithString("selected_plan_price", plan?.price)
            .addParameterWithInt("selected_subscription_plan_duration", periodDays(plan?.length))
            .addParameterWithString("currency_name", plan?.currency)
            .addParameterWithString("zuora_id", zuoraId)
            .addParameterWithString("telco_provider", "")
        // The two flags are added only on success. A plan with isSubscription true counts as
        // regular; false, null or a missing plan counts as special.
        if (eventKey == "subscription_success") {
            if (plan?.isSubscription == true) {
                builder.addParameterWithBoolean("special_subscription", false)
                builder.addParameterWithBoolean("regular_subscription", true)
            } else {
                builder.addParameterWithBoolean("special_subscription", true)
                builder.addParameterWithBoolean("regular_subscription", false)
            }
        }
        builder.build()
    }

    override fun trackErrorEvent(serviceErrorEvent: ServiceErrorEvent?) {
        // A null event is logged with null as its name.
        LogManager.getDefaultLogger().debug(TAG, "trackErrorEvent() called with: event = [${serviceErrorEvent?.name}]")
    }

    override fun trackHighlightVideoEvent(event: HighlightVideoEvent?) {
        LogManager.getDefaultLogger().debug(TAG, "trackHighlightVideoEvent() called with: event = [${event?.name}]")
    }

    override fun trackDownloadEvent(downloadEvent: DownloadEvent?) {
        LogManager.getDefaultLogger().debug(TAG, "trackDownloadEvent:: called with: event = [$downloadEvent]")
    }

    /**
     * A null or empty list gives "" and a single genre is only lowercased. Several genres are
     * sorted case-sensitively, joined with "_" and then lowercased. Example: ["Drama","Action"]
     * gives "action_drama", but ["action","Drama"] gives "drama_action", since uppercase sorts
     * first.
     */
    private fun formatGenre(genres: MutableList<String>?): String {
        var mergedGenre = ""
        if (!genres.isNullOrEmpty()) {
            if (genres.size > 1) {
                genres.sort()
                val stringBuilder = StringBuilder()
                for (i in genres) {
                    stringBuilder.append(i).append("_")
                }
                // Drops the "_" appended after the last genre.
                mergedGenre = stringBuilder.substring(0, stringBuilder.length - 1)
                mergedGenre = mergedGenre.lowercase()
            } else {
                mergedGenre = genres[0].lowercase()
            }
        }
        return mergedGenre
    }

    /**
     * Maps a period name to days, ignoring case. Month counts as 30 and year as 365, while
     * "tournament", null and unknown names give 0.
     */
    private fun periodDays(period: String?): Int {
        return when {
            period.contentEquals("day", ignoreCase = true) -> 1
            period.contentEquals("week", ignoreCase = true) -> 7
            period.contentEquals("month", ignoreCase = true) -> 30
            period.contentEquals("quarter", ignoreCase = true) -> 90
            period.contentEquals("halfyear", ignoreCase = true) -> 180
            period.contentEquals("year", ignoreCase = true) -> 365
            period.contentEquals("tournament", ignoreCase = true) -> 0
            else -> 0
        }
    }

    // Drops the leading separator and splits the remaining path on "/"
    private fun splitTaxonomy(taxonomy: String?): Array<String>? {
        // drop(1) removes the first character whatever it is, so input is expected to start with
        // "/". Example: "/sport/football" gives ["sport","football"], "sport/x" gives
        // ["port","x"], and null gives null.
        return taxonomy?.let { it.drop(1).split("/").toTypedArray() }
    }

    /**
     * VIDEO_PLAYING counts as "0%"; any action without a fixed mark, such as VIDEO_PROGRESSED,
     * gives "".
     */
    private fun videoProgressPercentage(playbackEvent: PlaybackEvent) =
        when (playbackEvent.name) {
            PlaybackEvent.PlaybackAction.VIDEO_PLAYING.getName(),
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_0.getName() -> "0%"

            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_25.getName() -> "25%"
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_50.getName() -> "50%"
            PlaybackEvent.PlaybackAction.VIDEO_PROGRESS_75.getName() -> "75%"
            PlaybackEvent.PlaybackAction.VIDEO_COMPLETED.getName() -> "100%"
            else -> ""
        }

    /**
     * A null taxonomy sends the event with a null taxonomy array.
     */
    private fun sendListingPageView(taxonomy: String?) {
        Insider.Instance.tagEvent("listing_page_view").addParameterWithArray(
            "taxonomy",
            splitTaxonomy(taxonomy)
        ).build()
    }

    /**
     * These values are compared against the page's assetKind ignoring case.
     */
    private enum class AssetKind(val value: String) {
        COMPETITION("Competition"), STAGE("Stage"), EVENT("Event")
    }

    /**
     * These values are compared with ==, so the page type must match exactly, unlike the substring
     * checks for home and promo.
     */
    private enum class DetailPageType(val value: String) {
        MOVIE_DETAIL("MovieDetail"),
        EPISODE_DETAIL("EpisodeDetail"),
        PROGRAM_DETAIL("ProgramDetail"),
        SCHEDULE_DETAIL("ScheduleDetail"),
        SEASON_DETAIL("SeasonDetail"),
        SHOW_DETAIL("ShowDetail"),
        CUSTOM_ASSET_COMPETITION("CustomAssetCompetition"),
        CUSTOM_ASSET_STAGE("CustomAssetStage"),
        CUSTOM_ASSET_MATCH("CustomAssetMatch"),
        CUSTOM_ASSET_DETAIL("CustomAssetDetail"),
        CHANNEL_DETAIL("ChannelDetail");
    }
}
