/*
 * Renders one hero carousel entry for the item in itemSummary: the hero image, a title shown as a
 * logo, brand image or plain text, badges, a tagline, a metadata line, and Watch, More Info and
 * Trailer actions. setupLayout binds the views, and then bindData fills them and creates
 * itemSummaryHelper, which most later helpers read. For items flagged as upcoming, it shows the
 * event day and time and runs a one-second CountDownTimer whose onFinish swaps the countdown for
 * the badge and Watch button. Separately, onCreateView fetches the full item detail
 * asynchronously, only to decide whether a trailer button appears. onDestroyView clears the loaded
 * images and cancels the timer.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import analytics.events2.ItemEvent

import app.util.FragmentArgs

import axis.android.sdk.client.content.itementry.ItemParams
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.ui.pageentry.PropertyValue
import axis.android.sdk.client.ui.widget.ImageContainer
import axis.android.sdk.client.util.PageUiUtils
import axis.android.sdk.client.util.image.Image
import axis.android.sdk.client.util.image.ImageType

import base.BaseFragment

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.todtv.tod.R

import app.util2.setVisible

import app.resource.ItemTypeChecker


import java.util.ArrayList

import axis.log.LogManager

import app.model3.ItemDetail
import app.model3.ItemSummary
import app.model3.ItemSummary.ItemType
import app.model3.MediaFile

import org.joda.time.DateTime

import app.ui2.ViewUtils

import app.dialog.CommonUtils
import axis.android.sdk.client.analytics.AnalyticsUiModel
import app.dialog.formatAmPm
import app.dialog.formatMonthNameForDate
import app.dialog.isToday
import app.dialog.isYesterday
import app.dialog.millisUntilNow
import app.dialog.toServerDate

open class H1Fragment : BaseFragment() {
    @JvmField
    @BindView(R.id.img_hero)
    var imgHeroContainer: ImageContainer? = null

    @JvmField
    @BindView(R.id.img_asset_title_logo)
    var imgAssetTitleLogo: ImageView? = null

    @JvmField
    @BindView(R.id.img_badge)
    var imgBadgeContainer: ImageView? = null

    @JvmField
    @BindView(R.id.img_branded_title)
    var imgBrandedTitleContainer: ImageView? = null

    @JvmField
    @BindView(R.id.txt_badge)
    var txtBadge: TextView? = null

    @JvmField
    @BindView(R.id.txt_asset_title)
    var txtAssetTitle: TextView? = null

    @JvmField
    @BindView(R.id.txt_tag_line)
    var txtTagLine: TextView? = null

    @JvmField
    @BindView(R.id.btn_watch)
    var btnWatch: Button? = null

    @JvmField
    @BindView(R.id.btn_more_info)
    var btnMoreInfo: TextView? = null

    @JvmField
    @BindView(R.id.btn_trailer)
    var btnTrailer: TextView? = null

    @JvmField
    @BindView(R.id.gradient_view_layout)
    var gradientLayout: View? = null

    @JvmField
    @BindView(R.id.img_badge_countdown)
    var imgBadgeCountdown: ImageView? = null

    @JvmField
    @BindView(R.id.txt_competition)
    var txtCompetitionCountdown: TextView? = null

    @JvmField
    @BindView(R.id.txt_stage)
    var txtStageCountdown: TextView? = null

    @JvmField
    @BindView(R.id.txt_days_countdown)
    var txtDaysCountdown: TextView? = null

    @JvmField
    @BindView(R.id.txt_hours_countdown)
    var txtHoursCountdown: TextView? = null

    @JvmField
    @BindView(R.id.txt_min_countdown)
    var txtMinCountdown: TextView? = null

    @JvmField
    @BindView(R.id.txt_sec_countdown)
    var txtSecCountdown: TextView? = null

    @JvmField
    @BindView(R.id.holder_event_date_time)
    var holderEventDateTime: LinearLayout? = null

    @JvmField
    @BindView(R.id.txt_time_of_event)
    var txtTimeOfEvent: TextView? = null

    @JvmField
    @BindView(R.id.txt_meta_data)
    var txtMetaDataDescription: TextView? = null

    @JvmField
    @BindView(R.id.meta_data_content)
    var metaDataContentLayout: LinearLayout? = null

    @JvmField
    @BindView(R.id.countdown_holder)
    var countdownHolder: ConstraintLayout? = null

    @JvmField
    @BindView(R.id.action_holder)
    var actionHolder: ConstraintLayout? = null

    @JvmField
    @BindView(R.id.txt_day_of_event)
    var txtDayOfEvent: TextView? = null

    /**
     * Created in startCountdown and cancelled in onDestroyView, so that ticks stop writing to
     * views that are gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The tick period, so onTick refreshes the days/hours/minutes/seconds fields once per second.
     */
    private val countdownIntervalMillis = 1000L

    /**
     * Set only in bindData, so every helper that reads it (the watch button, the badge, metadata,
     * more info) must run after bindData; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemSummaryHelper: ItemTypeChecker

    /**
     * Reads the DATE custom property on each access; null or blank gives null, so no countdown
     * starts, and a non-blank value that Joda cannot parse makes DateTime.parse throw.
     */
    private val eventDateTime: DateTime?
        get() {
            val properties = ListUtils.getCustomProperties(itemSummary.customFields)
            val date = properties.getStringPropertyValue(PropertyKey.DATE)
            return when {
                date?.isNotBlank() ?: false -> DateTime.parse(date)
                else -> null
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.h1_carousel_item
    }

    override fun setupLayout(rootView: View) {
        // A tap anywhere on the item forwards itemSummary to the page entry's click listener, or
        // only logs when none is set.
        rootView.setOnClickListener {
            if (pageEntry.itemClickListener != null) {
                pageEntry.itemClickListener.call(itemSummary)
            } else {
                LogManager.getDefaultLogger().error(TAG, "Action1 itemClickListener is not implemented or watchPath is null")
            }
        }
        // The views are bound after the click listener is set, and the ButterKnife-bound fields
        // stay null until this call, which is why every view access below uses ?.
        ButterKnife.bind(this, rootView)
        imgHeroContainer?.imageView?.visibility = View.VISIBLE
    }

    override fun bindData() {
        if (itemSummary != null) {
            // Everything below the null check depends on itemSummary, and the helper is built
            // first because setupMoreInfoButton already reads it.
            itemSummaryHelper = ItemTypeChecker(itemSummary, context)
            setupMoreInfoButton()

            // Tablets showing a show, season or episode use the "wallpaper" image type; everything
            // else, including all phones, uses the page entry's type.
            val imgType = if (context?.let { ViewUtils.isTablet(it) } == true) {
                if (itemSummaryHelper.isShowSeasonOrEpisode()) {
                    ImageType.fromString("wallpaper")
                } else {
                    pageEntry.imageType
                }
            } else {
                pageEntry.imageType

            }

            // The last argument is true only when the current configuration is landscape; a
            // missing configuration counts as portrait.
            imgHeroContainer?.let {
                it.loadImageH1(
                    itemSummary.images,
                    imgType,
                    pageEntry.calculatedItemWidth,
                    resources.configuration?.let {
                            configuration -> configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    } ?: false
                )
            }

            updateBadge()
            txtTagLine?.let {
                ViewUtils.setAnimatedText(it, itemSummary.tagline, true)
            }
            val title: String? = itemSummary.title

            imgHeroContainer?.let { ViewUtils.setContentDescriptionOrder(true, it, R.string.img_dh_cd_image_suffix, title) }

            // The logo replaces the text title only when the images map has a non-empty "logo"
            // entry and the item is a show/season/episode or movie; other types with a logo fall
            // through to brandOrDefault like items without one.
            if (itemSummary.images != null && itemSummary.images.containsKey("logo")) {
                if (itemSummaryHelper.isShowSeasonOrEpisode() || itemSummaryHelper.isMovie()) {
                    if (imgAssetTitleLogo != null && !TextUtils.isEmpty(itemSummary.images.get("logo"))) {
                        loadTitleImage(imgAssetTitleLogo!!, "logo")
                        txtAssetTitle?.visibility = View.GONE
                        imgHeroContainer?.let {
                            ViewUtils.setContentDescriptionOrder(true, it, R.string.img_dh_cd_image_suffix, title)
                        }
                    } else {
                        showAssetTitle(title)
                    }
                } else {
                    brandOrDefault(title)
                }
            } else {
                brandOrDefault(title)
            }

            // A badge image limits the title and tagline to their default widths; without one,
            // both may grow to the full screen width.
            if (itemSummary.images.containsKey(ImageType.BADGE.toString())) {
                context?.let {
                    loadBadgeImage(
                        imgBadgeContainer,
                        ImageType.fromString(ImageType.BADGE.toString()),
                        ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_img_branded_max_width),
                        ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_img_branded_max_height))
                }
            } else {
                imgBadgeContainer?.visibility = View.GONE
                context?.let {
                    txtAssetTitle?.maxWidth = ViewUtils.getScreenWidth(it)
                    txtTagLine?.maxWidth = ViewUtils.getScreenWidth(it)
                }
            }
            // These run after the title and badge setup because applyRowAlignment repositions the
            // views set above and updateEventVisibility may hide the badge again for a countdown.
            applyRowAlignment()
            updateEventVisibility(itemSummary)
            if (itemSummaryHelper.isShowSeasonOrEpisode()) {
                updateMetaDataDescription()
            }

            btnWatch?.setOnClickListener {
                watchItem()
            }
        }
    }

    /**
     * Picks one of three title treatments: a brand image (hiding the text title), the text title
     * for any non-LINK item, or, for a LINK with no brand, no title and a hidden gradient.
     */
    private fun brandOrDefault(title: String?) {
        if (itemSummary.images.containsKey(ImageType.BRAND.toString())) {
            context?.let {
                loadBadgeImage(
                    imgBrandedTitleContainer,
                    ImageType.fromString(ImageType.BRAND.toString()),
                    ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_img_branded_title_max_width),
                    ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_img_branded_title_max_height))
            }

            txtAssetTitle?.visibility = View.GONE
            imgBrandedTitleContainer?.let {
                ViewUtils.setContentDescriptionOrder(true, it, R.string.txt_dh_cd_title_heading, title)
            }

        } else if (itemSummary.type != ItemType.LINK) {
            showAssetTitle(title)
        } else {
            gradientLayout?.visibility = View.GONE
        }
    }

    /**
     * More Info is hidden for upcoming items; the click handler is attached either way.
     */
    private fun setupMoreInfoButton() {
        btnMoreInfo?.let {
            it.setVisible(!itemSummaryHelper.isUpcoming())
        }
        btnMoreInfo?.setOnClickListener {
            notifyItemClick()
        }
    }

    private fun notifyItemClick() {
        if (pageEntry.itemClickListener != null) {
            pageEntry.itemClickListener.call(itemSummary)

        } else {
            LogManager.getDefaultLogger().error(TAG, "Action1 itemClickListener is not implemented")
        }
    }

    /**
     * Records the watch-click analytics event before starting playback of the summary's own
     * watchPath as a stream; playbackHelper may be null, in which case only the event is sent.
     */
    private fun watchItem() {
        contentActions.analyticsActions.createItemEvent(ItemEvent.ItemAction.ITEM_WATCH_CLICK, AnalyticsUiModel().itemSummary(itemSummary))
        playbackHelper?.startPlaybackWithFlag(
                itemSummary,
                null,
                itemSummary.watchPath,
                itemSummary.path,
                MediaFile.DeliveryType.STREAM,
                true)
    }

    /**
     * Upcoming items show the event block and, only when a valid DATE exists, the time, the day
     * and the countdown, so the Watch button is decided later by the timer's onFinish; other items
     * hide the block and set the Watch button at once.
     */
    private fun updateEventVisibility(item: ItemSummary) {
        val properties = ListUtils.getCustomProperties(item.customFields)
        if (properties.getBooleanPropertyValue(PropertyKey.IS_UPCOMING)) {
            holderEventDateTime?.visibility = View.VISIBLE
            eventDateTime?.let {
                updateEventTime(it)
                updateEventDay(it)
                startCountdown(it)
            }
        } else {
            holderEventDateTime?.visibility = View.GONE
            updateWatchButton()
        }
    }

    // Builds the " | "-separated metadata line from the fields that apply to the item's type
    private fun updateMetaDataDescription() {
        // Each applicable piece is appended in a fixed order (year, duration, season info, episode
        // label, genres) and joined with " | ", so parts A, B and C give "A | B | C"; when nothing
        // qualifies, the view keeps the GONE set in the when branch below.
        val metaData = ArrayList<CharSequence>()
        val genres: CharSequence
        val releaseYear: Int?
        val duration: Int?
        val seasonNumber: Int?
        val seasonName: String?
        val episodeNumber: Int?
        when (itemSummary.type) {
            ItemType.MOVIE -> {
                duration = itemSummary.duration
                releaseYear = itemSummary.releaseYear
                // availableSeasonCount is preferred over seasonNumber; seasonName is kept only
                // when neither exists.
                seasonNumber = itemSummary.availableSeasonCount ?: itemSummary.seasonNumber
                seasonName = if (seasonNumber == null && itemSummary.seasonName != null) itemSummary.seasonName else null
                genres = with(CommonUtils) { itemSummary.genres.joinWithSeperator(", ") }
                episodeNumber = if (itemSummary.type == ItemType.EPISODE) itemSummary.episodeNumber else null
                txtMetaDataDescription?.visibility = View.GONE
            }
            ItemType.SHOW, ItemType.SEASON, ItemType.EPISODE -> {
                releaseYear = itemSummary.releaseYear
                seasonNumber = itemSummary.availableSeasonCount ?: itemSummary.seasonNumber
                seasonName = if (seasonNumber == null && itemSummary.seasonName != null) itemSummary.seasonName else null
                genres = with(CommonUtils) { itemSummary.genres.joinWithSeperator(", ") }
                episodeNumber = if (itemSummary.type == ItemType.EPISODE) itemSummary.episodeNumber else null
                txtMetaDataDescription?.visibility = View.GONE
                duration = null
            }
            else -> {
                txtMetaDataDescription?.visibility = View.GONE
                genres = ""
                releaseYear = null
                duration = null
                seasonNumber = null
                seasonName = null
                episodeNumber = null
            }
        }

        // Only positive years are shown, so a 0 or null year is left out.
        if (releaseYear != null && releaseYear > 0) {
            metaData.add(releaseYear.toString())
        }
        // The duration is divided by 60 using integer division: 150 gives 2, while any value under
        // 60 gives 0 and is skipped.
        if (context != null && itemSummaryHelper.isMovie() && duration != null && duration > 0 && duration / 60 > 0) {
            metaData.add(getString(R.string.format_duration_minutes, duration / 60))
        }
        if (context != null && itemSummaryHelper.isShow() && seasonNumber != null && seasonNumber > 0) {
            // A count of exactly 1 uses the singular resource; any other positive count uses the
            // plural one.
            val seasonCount = if (seasonNumber == 1) {
                getString(R.string.format_season_count_suffix, seasonNumber)
            } else {
                getString(R.string.format_seasons_count_suffix, seasonNumber)
            }
            metaData.add(seasonCount)
        }
        if (context != null && itemSummaryHelper.isSeason() && seasonNumber != null && seasonNumber > 0) {
            metaData.add(getString(R.string.format_season_prefix, seasonNumber))
        }
        // Because seasonName is non-null only when seasonNumber is null, this label is added only
        // for episodes with no season number, and it then shows seasonName with the episode
        // number.
        if (context != null && itemSummaryHelper.isEpisode()
            && (seasonNumber != null && seasonNumber > 0 || seasonNumber == null)
            && !TextUtils.isEmpty(seasonName) && episodeNumber != null && episodeNumber > 0) {
            metaData.add(getString(R.string.metadata_episode_synopsis_pattern2,
                seasonNumber?.toString() ?: seasonName, episodeNumber.toString()))
        }
        if (genres.length > 0) {
            metaData.add(genres)
        }

        val description = TextUtils.join(" | ", metaData)
        if (!TextUtils.isEmpty(description)) {
            txtMetaDataDescription?.visibility = View.VISIBLE
            txtMetaDataDescription?.text = description
        }
    }

    /**
     * Swaps the static badge for the countdown block and fills its competition and stage text
     * before starting the timer.
     */
    private fun startCountdown(time: DateTime) {
        imgBadgeContainer?.visibility = View.GONE
        countdownHolder?.visibility = View.VISIBLE
        imgBadgeCountdown?.visibility = View.VISIBLE

        updateCountdownBadge()
        txtCompetitionCountdown?.text = ListUtils.getCustomProperties(itemSummary.customFields)
            .getStringPropertyValue(PropertyKey.COMPETITION_TITLE)
        txtStageCountdown?.text = ListUtils.getCustomProperties(itemSummary.customFields)
            .getStringPropertyValue(PropertyKey.STAGE)

        // The timer runs for the time left until the event; if that is zero or less,
        // CountDownTimer.start calls onFinish at once.
        countDownTimer = object : CountDownTimer(time.millisUntilNow(), countdownIntervalMillis) {

            override fun onTick(millisUntilFinished: Long) {
                updateCountdownText(millisUntilFinished)
                // The day label is recomputed on every tick so that it changes when the date moves
                // past midnight while the timer runs.
                updateEventDay(time)
            }

            // When the countdown ends, the badge comes back, the countdown block is hidden and the
            // Watch button is evaluated for the first time for this item.
            override fun onFinish() {
                imgBadgeContainer?.visibility = View.VISIBLE
                countdownHolder?.visibility = View.GONE
                updateWatchButton()
            }

        }
        // Kept in the field before starting so onDestroyView can cancel it.
        countDownTimer!!.start()
    }

    /**
     * Loads the badge into the countdown's own badge view, using the same size limits as the
     * normal badge; without a badge entry, nothing is loaded.
     */
    private fun updateCountdownBadge() {
        if (itemSummary.images.containsKey(ImageType.BADGE.toString())) {
            context?.let {
                loadBadgeImage(
                    imgBadgeCountdown,
                    ImageType.fromString(ImageType.BADGE.toString()),
                    ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_img_branded_max_width),
                    ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_img_branded_max_height))
            }
        }
    }

    /**
     * Splits the remaining milliseconds into whole units: 90,061,000 ms gives 1 day, 1 hour, 1
     * minute and 1 second, each formatted through the same resource pattern.
     */
    private fun updateCountdownText(millisUntilFinished: Long) {
        val days = millisUntilFinished / (1000 * 60 * 60 * 24)
        val hours = millisUntilFinished / (1000 * 60 * 60) % 24
        val min = millisUntilFinished / (1000 * 60) % 60
        val sec = millisUntilFinished / 1000 % 60

        txtDaysCountdown?.text = context?.let { String.format(
            it.getString(R.string.beingh1_txt_countdown_time_format),
            days) }
        txtHoursCountdown?.text = context?.let { String.format(
            it.getString(R.string.beingh1_txt_countdown_time_format),
            hours) }
        txtMinCountdown?.text = context?.let { String.format(
            it.getString(R.string.beingh1_txt_countdown_time_format),
            min) }
        txtSecCountdown?.text = context?.let { String.format(
            it.getString(R.string.beingh1_txt_countdown_time_format),
            sec) }
    }

    /**
     * Events dated today show the "today" string; other dates that are not matched by the second
     * check are formatted from the month name and the day of the month of the server-date form.
     */
    private fun updateEventDay(time: DateTime) {
        if (time.isToday()) {
            txtDayOfEvent?.text = context?.getString(R.string.beingh1_txt_today)

        } else if (time.isYesterday()) {
            txtDayOfEvent?.text = context?.getString(R.string.beingh1_txt_tomorrow)

        } else {
            val stringTime = time.toServerDate()
            txtDayOfEvent?.text = context?.getString(R.string.beingh1_txt_date_event_format)?.let {
                String.format(
                    it,
                    stringTime.toDate()?.let { date -> date.formatMonthNameForDate() },
                    stringTime.dayOfMonth().get().toString()) }
        }
    }

    /**
     * Shows only the clock time of the event, formatted with formatAmPm.
     */
    private fun updateEventTime(time: DateTime) {
        txtTimeOfEvent?.text = time.toDate().formatAmPm()
    }

    /**
     * Live items always show the live label, even when a badge string exists; otherwise the badge
     * text is shown, or the view is hidden when it is empty. requireActivity throws if the
     * fragment is detached.
     */
    private fun updateBadge() {
        txtBadge?.let {
            if (itemSummaryHelper.isLive()) {
                ViewUtils.setAnimatedText(it, requireActivity().getString(R.string.badge_live), true)
            } else if (!TextUtils.isEmpty(itemSummary.getBadge())) {
                ViewUtils.setAnimatedText(it, itemSummary.getBadge(), true)
            } else {
                txtBadge?.visibility = View.GONE
            }
        }
    }

    /**
     * Makes the text title visible again, which matters when it is reached as the fallback after a
     * failed logo load.
     */
    private fun showAssetTitle(title: String?) {
        txtAssetTitle?.let {
            it.visibility = View.VISIBLE
            ViewUtils.setAnimatedText(it, title, true)
            ViewUtils.setContentDescriptionOrder(true, it, R.string.txt_dh_cd_title_heading, title)
        }
    }

    private fun clearImage(imageView: ImageView?) {
        imageView?.setImageDrawable(null)
    }

    /**
     * Reads the billing flag from the general config's custom fields; it is open so subclasses can
     * override it.
     */
    open fun isPaywallEnabled(): Boolean {
        val generalConfig = contentActions.configActions.configModel.general
        return CommonUtils.isBillingEnabled(generalConfig?.customFields)
    }

    /**
     * With access or a purchase option, the button reads Watch Now; otherwise it reads Subscribe
     * and shows only if the paywall is enabled. In both cases it stays hidden for upcoming items
     * or a null watchPath, while the action row itself is always made visible.
     */
    private fun updateWatchButton() {
        if (isAccessAllowed || isPurchasable) {
            btnWatch?.text = context?.getString(R.string.txt_watch_now)
            btnWatch?.setVisible(
                (!itemSummaryHelper.isUpcoming()  && itemSummary.watchPath != null)
            )
        } else {
            btnWatch?.text = context?.getString(R.string.subscribe_now)
            btnWatch?.setVisible(
                (!itemSummaryHelper.isUpcoming() && itemSummary.watchPath != null && isPaywallEnabled())
            )
        }
        actionHolder?.visibility = View.VISIBLE
    }

    /**
     * Sizes the logo to the title-logo bounds when a context exists, then loads it through Glide
     * at exactly those dimensions; ImageLoadListener hides the view and restores the text title if
     * the load fails.
     */
    private fun loadTitleImage(imageView: ImageView, imageTypeString: String) {
        imageView.visibility = View.VISIBLE
        val image = Image(ImageType.fromString(imageTypeString), itemSummary.images.get(imageTypeString))
        context?.let {
            image.fitBounds(
                ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_title_logo_width),
                    ViewUtils.getDimensionPixelSize2(it, R.dimen.h1_title_logo_height)) }

        Glide.with(imageView.context)
            .load(image.buildUri())
            .override(image.width, image.height)
            .listener(ImageLoadListener(imageView, this))
            .into(imageView)
    }

    /**
     * Applies the row's horizontal text alignment (LEFT when unset) to the title, metadata and
     * tagline, and its vertical alignment (BOTTOM when unset) to the metadata container. It is
     * open so subclasses can override it.
     */
    protected open fun applyRowAlignment() {
        pageEntry.rowProperties?.let {
            val alignment = it.getCustomPropertyValue(PropertyKey.TEXT_HORIZONTAL_ALIGNMENT, PropertyValue.LEFT)
            txtAssetTitle?.let { textView -> PageUiUtils.setTextAlignment(alignment, textView) }
            txtMetaDataDescription?.let { textView -> PageUiUtils.setTextAlignment(alignment, textView) }
            txtTagLine?.let { textView -> PageUiUtils.setTextAlignment(alignment, textView) }
            metaDataContentLayout?.let { PageUiUtils.setLinearLayoutGravity(alignment, it) }
            // Only right alignment moves the badge: one relative rule is set on it and another
            // removed.
            if (alignment == PropertyValue.RIGHT) {
                imgBadgeContainer?.let { ViewUtils.setRelativeRule(21, it, true) }
                imgBadgeContainer?.let { ViewUtils.setRelativeRule(20, it, false) }
            }
            val verticalAlignment = it.getCustomPropertyValue(PropertyKey.TEXT_VERTICAL_ALIGNMENT, PropertyValue.BOTTOM)
            metaDataContentLayout?.let {layout ->
                ViewUtils.setRelativeRule(12, layout, true)
                PageUiUtils.setRelativeLayoutRules(verticalAlignment, layout) }
        }
    }

    /**
     * Makes the view visible before loading, then fits the image into width x height and asks
     * Glide for exactly the fitted size.
     */
    protected fun loadBadgeImage(imageView: ImageView?, imageType: ImageType, width: Int, height: Int) {
        imageView?.visibility = View.VISIBLE
        val bImage = Image(imageType, itemSummary.images[imageType.toString()])
        bImage.fitBounds(width, height)
        imageView?.let {
            Glide.with(imageView.context)
                .load(bImage.buildUri())
                .override(bImage.width, bImage.height)
                .into(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The detail request uses the "list_item_id" fragment argument with full expansion;
        // newInstance attaches no arguments.
        val params = ItemParams(FragmentArgs.getStringArgument(this, "list_item_id")).apply {
            setExpandType(ItemParams.ExpandType.ALL)
        }
        // The subscription goes into disposables so it can be disposed with the fragment; a null
        // result is ignored and errors are only logged.
        disposables.add(
            contentActions.itemActions.getItem(params).subscribe({
                it?.let {
                    item -> setupTrailer(item)
                }
            }, {
                throwable -> logCommonError(throwable)
            })
        )
        return view
    }

    private fun setupTrailer(itemDetail: ItemDetail) {
        // The trailer button appears only if at least one trailer exists and the countdown block
        // is GONE when the detail arrives, so the result depends on whether bindData and the timer
        // have already run.
        if (countdownHolder != null && countdownHolder!!.visibility == View.GONE && itemDetail.trailers.isNotEmpty()) {
            actionHolder?.visibility = View.VISIBLE
            btnTrailer?.visibility = View.VISIBLE
        }

        btnTrailer?.setOnClickListener {
            playTrailer(itemDetail)
        }
    }

    /**
     * With more than one trailer, the choice goes to the page entry's multi-trailer listener;
     * otherwise the first trailer is played directly as a stream.
     */
    private fun playTrailer(itemDetail: ItemDetail) {
        if (itemDetail.trailers.size > 1) {
            if (pageEntry.trailerItemClickListenerWhenMultipleTrailers != null) {
                pageEntry.trailerItemClickListenerWhenMultipleTrailers
                        .call(itemSummary)
            } else {
                LogManager.getDefaultLogger().error(TAG, "Action1 trailerItemClickListenerWhenMultipleTrailer is not implemented or watchPath is null")
            }

        } else {
            playbackHelper?.startPlaybackWithFlag(
                    itemDetail.trailers.first(),
                    null,
                    itemDetail.trailers.first().watchPath,
                    itemDetail.trailers.first().path,
                    MediaFile.DeliveryType.STREAM,
                    true)
        }
    }

    /**
     * Images are cleared and the timer cancelled before the base class tears the view down, while
     * the bound fields still point to the views.
     */
    public override fun onDestroyView() {
        clearImage(imgHeroContainer?.imageView)
        clearImage(imgAssetTitleLogo)
        clearImage(imgBadgeContainer)
        clearImage(imgBrandedTitleContainer)
        clearImage(imgBadgeCountdown)
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * Glide listener for the title logo: a failed load hides the logo view and shows the text
     * title instead.
     */
    class ImageLoadListener(private val view: ImageView, private val fragment: H1Fragment) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            view.visibility = View.GONE
            fragment.showAssetTitle(fragment.itemSummary?.title)
            // Returning false lets Glide go on with its default failure handling for the target.
            return false
        }

        override fun onResourceReady(
            drawable: Drawable?,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            // Returning false lets Glide put the drawable into the target as usual.
            return false
        }

    }

    companion object {
        /**
         * The log tag used in the error messages in this class.
         */
        private val TAG = H1Fragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): H1Fragment {
            return H1Fragment()
        }
    }
}
