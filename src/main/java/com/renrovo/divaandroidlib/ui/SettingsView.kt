/*
 * Implements the player's settings panel: an overlay that lists audio and closed-caption tracks
 * and shows an HDR switch, a polls switch, a close row and a row that opens the wizard, sliding in
 * and out on demand. attachEngine stores the engine, fills both lists, sets the texts and
 * subscribes to engine events that reload the lists, move the selection, retitle the video and
 * open or close the panel. It relies on the views that bindViews found. Row clicks in the two
 * inner adapters emit on their selectionChange observables, which this view forwards to the track
 * services and analytics. The services' selectedTrackChange events come back to mark the chosen
 * row, and onRelease unsubscribes this view and clears the adapters and the engine reference.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.ViewUtils
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.CcTrack
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.utils.ThreadUtils
import keys.WizardKeys
import logging.MetadataLogger
import models.AudioTrack
import kotlin.properties.Delegates

class SettingsView : BaseDivaView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Engine given to attachEngine; the adapter binders return early while it is null, and
     * onRelease sets it back to null.
     */
    private var currentEngine: DivaEngine? = null
    /**
     * Set from the UI service's wizardAvailable flag; only a real change re-runs
     * updateOrientationLayout, which shows or hides audioContainer and may close an empty panel.
     */
    var isWizardAvailable : Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            updateOrientationLayout()
        }
    }

    /**
     * Created lazily by bindAudioAdapter and kept until onRelease nulls it, so the selection
     * subscription on it is made once per adapter instance.
     */
    private var audioAdapter: AudioAdapter? = null
    private var ccAdapter: CcAdapter? = null
    private var audioList: ListView? = null
    private var ccList: ListView? = null
    private var videoTitleLabel: TextView? = null
    private var audioLabel: TextView? = null
    private var hdrLabel: TextView? = null
    private var wizardSwitch: SwitchCompat? = null
    /**
     * The HDR row; updateWizardVisibility shows it only when HDR is available, and
     * requestInitialFocus gives it focus before either list.
     */
    private var container: ConstraintLayout? = null
    private var ccLabel: TextView? = null
    private var closeLabel: TextView? = null
    private var wizardGroup: ViewGroup? = null
    private var settingsTitle: TextView? = null
    /**
     * Bound to settings_wizard_container; clicking it opens the wizard, and
     * updateOrientationLayout decides whether it is shown.
     */
    private var audioContainer: LinearLayout? = null
    private var titleText: FontTextView? = null

    var audioTrackVisibleChange = Observable<Boolean>()
    /**
     * Emits only on a real change: setting true twice in a row emits once, and the first emission
     * needs a move away from the false default.
     */
    var audioTrackVisible : Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            audioTrackVisibleChange.emit(new)
        }
    }

    var closedCaptionVisibleChange = Observable<Boolean>()
    /**
     * Follows the same emit-on-change rule; loadCCTrackData sets it and requestInitialFocus reads
     * it to pick a focus target.
     */
    var closedCaptionVisible : Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            closedCaptionVisibleChange.emit(new)
        }
    }

    /**
     * Creates the audio adapter on first use, then always reattaches it to audioList, so a call
     * after an activity state change rebinds the same adapter with its items intact.
     */
    private fun bindAudioAdapter() {
        if (currentEngine == null) return

        // create if needed
        if (audioAdapter == null) {
            audioAdapter = AudioAdapter(currentEngine?.vocabularyService)
            // Subscribing only inside the creation branch keeps repeated calls from stacking
            // listeners that would select and track the same choice several times.
            EventBus.subscribe(audioAdapter!!.selectionChange, this) {
                // A row whose track is null emits null, which is ignored here.
                if (it != null) {
                    currentEngine?.audioTrackService?.selectTrack(it.id)
                    currentEngine?.analyticsService?.trackAudioTrackChange(it.id, it.language, it.label(currentEngine!!.vocabularyService))
                }
            }
        }

        // ensure adapter set after possible create
        audioList?.adapter = audioAdapter
    }

    private fun bindCcAdapter() {
        if (currentEngine == null) return

        // create if needed
        if (ccAdapter == null) {
            // Mirrors bindAudioAdapter for caption tracks, with its own adapter and selection
            // forwarding.
            ccAdapter = CcAdapter(currentEngine?.vocabularyService)
            EventBus.subscribe(ccAdapter!!.selectionChange, this) {
                if (it != null) {
                    currentEngine?.closedCaptionService?.selectTrack(it.id)
                    // The label is computed only when a vocabulary service exists; otherwise
                    // analytics receives an empty string.
                    val label = currentEngine?.vocabularyService?.let { x -> CcTrack.label(it, x) }
                    currentEngine?.analyticsService?.trackCcTrackChange(it.id, it.language, label ?: "")
                }
            }
        }

        // ensure adapter set after possible create
        ccList?.adapter = ccAdapter
    }

    /**
     * Fills every static caption from the vocabulary; it runs once on attach and again on each
     * vocabularyChange, so language changes reach the labels.
     */
    private fun updateTexts() {
        settingsTitle?.text = currentEngine?.vocabularyService?.getTranslation("diva_settings")
        audioLabel?.text = currentEngine?.vocabularyService?.getTranslation("diva_audio")
        // Unlike the fields above, this view is looked up directly and is not null-checked, so the
        // layout must contain it.
        findViewById<FontTextView>(R.id.settings_melmetix_polls_title).text = currentEngine?.vocabularyService?.getTranslation("diva_settings_widgets_enable")
        hdrLabel?.text = currentEngine?.vocabularyService?.getTranslation("diva_settings_hdr_enable")
        ccLabel?.text = currentEngine?.vocabularyService?.getTranslation("diva_cc_panel_title")
        closeLabel?.text = currentEngine?.vocabularyService?.getTranslation("diva_settings_close")
        titleText?.text = currentEngine?.vocabularyService?.getTranslation(WizardKeys.title())
    }

    /**
     * Shows or hides the audio section and rebuilds its rows from the audio track service, then
     * reapplies the selected track.
     */
    private fun loadAudioData() {

        MetadataLogger.debug("[AudioData] loadAudioData() selectionAvailable? ${currentEngine?.audioTrackService?.isSelectionAvailable}")

        // Comparing with != false treats a missing service or an unknown flag as available, so
        // only an explicit false hides the section.
        if (currentEngine?.audioTrackService?.isSelectionAvailable != false) {
            audioLabel?.visibility = View.VISIBLE
            audioList?.visibility = View.VISIBLE
            audioTrackVisible = true

            bindAudioAdapter()

            // Each track becomes an unselected row; if the service or its track list is null the
            // adapter gets an empty list.
            val items  = currentEngine?.audioTrackService?.tracks?.mapNotNull{ audioAdapter?.createItem(false, it) } ?: emptyList()

            MetadataLogger.debug("[AudioData] loadAudioData() items.count? ${items.size}")

            audioAdapter?.setItems(items)
            // New rows start unselected, so the current selection must be marked again after every
            // reload.
            selectAudioTrack(currentEngine?.audioTrackService?.selectedTrackId)
            ViewUtils.resetScroll(context, audioList!!)
        } else {
            audioTrackVisible = false
            audioLabel?.visibility = View.GONE
            audioList?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the caption section the same way, except that an extra off row is placed before the
     * provider's tracks.
     */
    private fun loadCCTrackData() {

        // Logs the inverse of ccNotViewVisible when an engine is attached.
        MetadataLogger.debug("[CCTrackData] loadCCTrackData() selectionAvailable? ${currentEngine?.closedCaptionService?.isSelectionAvailable == true && (currentEngine?.closedCaptionProvider?.tracks?.size ?: 0) > 0}")

        if (!ccNotViewVisible) {

            ccLabel?.visibility = View.VISIBLE
            ccList?.visibility = View.VISIBLE
            closedCaptionVisible = true

            bindCcAdapter()

            val collection: ArrayList<CcTrack?> = ArrayList()
            // The off row is added only when there is at least one real track: two provider tracks
            // give three rows, none gives zero.
            if ((currentEngine?.closedCaptionProvider?.tracks?.size ?: 0) > 0) {
                collection.add(CcTrack.off())
            }

            collection.addAll(currentEngine?.closedCaptionProvider?.tracks?.toMutableList() ?: ArrayList())

            // createItem never returns null, so the mapping keeps every entry, including a null
            // track.
            val items  = collection.mapNotNull{ ccAdapter?.createItem(false, it) }

            MetadataLogger.debug("[CCTrackData] loadCCTrackData() items.count? ${items.size}")

            ccAdapter?.setItems(items)
            selectCcTrack(currentEngine?.closedCaptionService?.selectedTrackId)
            ViewUtils.resetScroll(context, ccList!!)
        } else {
            closedCaptionVisible = false
            ccLabel?.visibility = View.GONE
            ccList?.visibility = View.GONE
        }
    }

    /**
     * Marks the row whose track id matches ignoring case, then scrolls the list to that row's
     * index.
     */
    private fun selectAudioTrack(name: String?) {
        audioAdapter?.markSelected(name)
        audioAdapter?.findPosition(name)?.let {
            audioList?.setSelection(audioAdapter?.findPosition(name) ?: 0)
        }
    }


    /**
     * Only a match past the first row keeps the given name; a match on the first row or no match
     * falls back to an empty name before marking and scrolling.
     */
    private fun selectCcTrack(name: String?) {
        var itemName: String? = ""
        ccAdapter?.run {
            val position = findPosition(name)
            if (position > 0) {
                itemName = name
            }
        }
        ccAdapter?.markSelected(itemName)
        ccList?.setSelection(ccAdapter?.findPosition(itemName) ?: 0)
    }

    /**
     * Makes the HDR row's visibility and switch state follow the UI service, now and on each later
     * change, keeping the subscriptions in disposables.
     */
    private fun setupWizardBindings() {
        updateWizardVisibility()
        disposables = disposables + currentEngine?.uiService?.hdrAvailableChange?.observe { updateWizardVisibility() }

        // Goes through setSwitchChecked so that syncing from the service does not fire
        // switchListener and echo the value back.
        setSwitchChecked(wizardSwitch, currentEngine?.uiService?.isHdrEnabled ?: false)
        disposables = disposables + currentEngine?.uiService?.hdrEnabledChange?.observe { setSwitchChecked(wizardSwitch, it) }
    }

    /**
     * Shows the title label only for a non-empty title and writes the text only when it differs,
     * so repeated equal titles cause no writes.
     */
    private fun setVideoTitle(title: String) {
        if (title.isNotEmpty()) {
            // set visible
            if (videoTitleLabel != null && videoTitleLabel!!.visibility != View.VISIBLE) {
                videoTitleLabel!!.visibility = View.VISIBLE
            }
        } else {
            // set invisible
            if (videoTitleLabel != null && videoTitleLabel!!.visibility != View.INVISIBLE) {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                videoTitleLabel!!.visibility = View.INVISIBLE
            }
        }
        if (videoTitleLabel != null && videoTitleLabel!!.text != title) {
            videoTitleLabel!!.text = title
        }
    }

    /**
     * Posted to the main handler so it runs after work already queued there. Priority is the HDR
     * row if visible, else the audio tab, else the caption tab.
     */
    fun requestInitialFocus() {
        ThreadUtils.mainHandler().post {
            if (container?.visibility == View.VISIBLE) {
                if (container?.hasFocus() == false) {
                    container?.requestFocus()
                    if (!audioTrackVisible && !closedCaptionVisible) {
                        // With neither list shown, pointing down-focus at itself keeps focus on
                        // the HDR row.
                        container?.let { it.nextFocusDownId = it.id }
                    }
                }
            } else if (audioTrackVisible) {
                val view = findViewById<View>(R.id.settings_audio_tab)
                if (view != null && !view.hasFocus()) {
                    view.requestFocus()
                }
            } else if (closedCaptionVisible) {
                val view = findViewById<View>(R.id.settings_cc_tab)
                if (view != null && !view.hasFocus()) {
                    view.requestFocus()
                }
            }
        }
    }

    /**
     * Decides whether audioContainer is shown and then checks whether the panel has anything left
     * to show.
     */
    private fun updateOrientationLayout() {
        val orientation = resources.configuration.orientation
        val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
        // The context is cast to Activity, so this view must be created with an Activity context.
        val isTablet = DeviceUtils.isTablet(context as Activity)

        // The row shows only when all three hold: landscape, wizard available and not a tablet;
        // for example a phone in portrait hides it even when the wizard is available.
        audioContainer?.visibility = if (isPortrait || !isWizardAvailable || isTablet) View.GONE else View.VISIBLE

        hideEmptySections()
    }

    /**
     * True when the caption service says selection is unavailable, or says available while the
     * provider has zero tracks. With no engine, or a null flag, it is false and the section stays
     * visible.
     */
    private val ccNotViewVisible: Boolean
        get() {
            val engine = currentEngine ?: return false
            return (engine.closedCaptionService?.isSelectionAvailable == false ||
                    engine.closedCaptionService?.isSelectionAvailable == true && (engine.closedCaptionProvider?.tracks?.size ?: 0) <= 0)
        }

    /**
     * Hides the polls row on tablets; elsewhere it binds the polls switch to the UI service and
     * the row's visibility to the service's enabled state.
     */
    private fun setupMelmetixPollsSwitch(activityService: ActivityService) {
        if (DeviceUtils.isTablet(activityService.activity)) {
            findViewById<ConstraintLayout>(R.id.settings_melmetix_polls_container).visibility = View.GONE
            return
        }

        // Visibility updates are posted to the main handler since the enabled event may arrive on
        // another thread.
        disposables = disposables + currentEngine?.melmeTixService?.melmeTix?.enabledChange?.observe { visibility ->
            ThreadUtils.mainHandler().post {
                findViewById<ConstraintLayout>(R.id.settings_melmetix_polls_container).visibility = if (visibility) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        // The switch starts from the UI service's polls flag, and each click sends the switch's
        // new checked state back.
        findViewById<SwitchCompat>(R.id.settings_melmetix_polls_switch).isChecked = currentEngine?.uiService?.isPollsEnabled ?: false
        findViewById<SwitchCompat>(R.id.settings_melmetix_polls_switch).setOnClickListener {
            currentEngine?.uiService?.enablePolls(findViewById<SwitchCompat>(R.id.settings_melmetix_polls_switch).isChecked)
        }
        // The row stays visible only if the service is enabled right now; later changes arrive
        // through the subscription above.
        if (currentEngine?.melmeTixService?.melmeTix?.isEnabled == true) {
            return
        } else {
            findViewById<ConstraintLayout>(R.id.settings_melmetix_polls_container).visibility = View.GONE
            return
        }
    }

    /**
     * When all three sections are GONE and the HDR row is not shown there is nothing to show, so
     * the settings panel is closed.
     */
    private fun hideEmptySections() {
        // A null UI service counts as HDR unavailable here.
        if (currentEngine?.uiService?.isHdrAvailable != true &&
                audioContainer?.visibility == View.GONE &&
                audioList?.visibility == View.GONE &&
                ccList?.visibility == View.GONE) {
            currentEngine?.uiService?.openSettings(false)
        }
    }

    /**
     * Shows the HDR row only when the UI service reports HDR available; a missing engine or
     * service hides it.
     */
    fun updateWizardVisibility() {
        val ui = currentEngine?.uiService
        if (ui?.isHdrAvailable == true) {
            container?.visibility = View.VISIBLE
        } else {
            container?.visibility = View.GONE
        }
    }

    /**
     * Opens or closes the panel, hiding player controls while it is open. Analytics are skipped
     * for orientation-driven calls and when the panel is already in the target state.
     */
    fun setExpanded(visible: Boolean, animate: Boolean, fromOrientation: Boolean) {
        ThreadUtils.mainHandler().post {
            // Posted to the main handler; visible panel means controls hidden and the reverse.
            engine?.uiService?.updateControlsVisibility(if (visible) UiService.Visibility.HIDE else UiService.Visibility.SHOW)
        }


        if (!fromOrientation) {
            if (visible) {
                // Counts an open only when the panel was GONE, so re-opening a visible panel is
                // not tracked twice.
                if (visibility == View.GONE) engine?.analyticsService?.trackSettingsOpen()
            } else {
                if (visibility == View.VISIBLE) engine?.analyticsService?.trackSettingsClose()
            }
        }

        // Refreshed on every open or close, which may re-run updateOrientationLayout through the
        // observable.
        isWizardAvailable = engine?.uiService?.wizardAvailable == true

        if (animate) {
            // Opening fades from 0 to 0.88 and closing from 0.88 to 0, so the start alpha is set
            // before animating.
            if (visible) alpha = 0f
            else alpha = 0.88f

            if (visible) {
                visibility = View.VISIBLE
            }

            // Slide distance is a third of the screen height, e.g. 1920 px gives 640 px; 200 px is
            // used when the metrics are unavailable.
            var height = context?.resources?.displayMetrics?.heightPixels?.div(3) ?: 200

            if (visible) {
                // An opening panel starts offset downwards and slides up to its resting place.
                translationY = height.toFloat()
            }

            animate()
                    .translationY(if (visible) 0f else height.toFloat())
                    .alpha(if (visible) 0.88f else 0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        // Only a closing animation hides the view at its end, and it restores
                        // alpha to 0.88 so a later non-animated open is not transparent.
                        override fun onAnimationEnd(animation: Animator?) {
                            if (!visible) {
                                visibility = View.GONE
                                alpha = 0.88f
                            }
                        }
                    })
        } else {
            // Without animation the panel switches state at once at its resting opacity.
            alpha = 0.88f
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun show() {
        if (visibility != View.VISIBLE)
            visibility = View.VISIBLE
    }

    fun hide() {
        if (visibility != View.GONE)
            visibility = View.GONE
    }

    /**
     * Returning true consumes every touch on the panel so it does not reach views beneath it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Reports a click as handled without running the default click handling.
     */
    override fun performClick(): Boolean {
        return true
    }

    /**
     * Detaches switchListener while setting the state, so a programmatic change does not call
     * enableHdr or send HDR analytics, then reattaches it.
     */
    fun setSwitchChecked(wizard: SwitchCompat?, checked: Boolean) {
        wizard?.setOnCheckedChangeListener(null)
        wizard?.isChecked = checked
        wizard?.setOnCheckedChangeListener(switchListener)
    }

    /**
     * When neither list is GONE, lays the two columns side by side as weights out of a sum of 100,
     * giving a visible list 50 and a hidden one 0.
     */
    fun applyColumnWeights() {
        if (audioList?.visibility != View.GONE && ccList?.visibility != View.GONE) {
            val scroller = findViewById<LinearLayout>(R.id.settings_scroller_container)
            scroller.orientation = LinearLayout.HORIZONTAL
            scroller.weightSum = 100f
            val audioColumn = findViewById<LinearLayout>(R.id.settings_audio_container)
            audioColumn.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            audioColumn.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            val ccColumn = findViewById<LinearLayout>(R.id.settings_cc_container)
            ccColumn.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            ccColumn.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            if (audioList?.visibility == View.GONE && ccList?.visibility == View.GONE) {
                (audioColumn.layoutParams as LinearLayout.LayoutParams).weight = 50f
                (ccColumn.layoutParams as LinearLayout.LayoutParams).weight = 50f
                return
            }
            if (audioList?.visibility == View.VISIBLE) {
                (audioColumn.layoutParams as LinearLayout.LayoutParams).weight = 50f
            } else {
                (audioColumn.layoutParams as LinearLayout.LayoutParams).weight = 0f
            }
            if (ccList?.visibility == View.VISIBLE) {
                (ccColumn.layoutParams as LinearLayout.LayoutParams).weight = 50f
            } else {
                (ccColumn.layoutParams as LinearLayout.LayoutParams).weight = 0f
            }
        }
    }

    /**
     * Clears click listeners, unsubscribes this view from the engine and adapter observables, and
     * drops the adapters and engine so a later attach builds them again; the base class is
     * released last.
     */
    override fun onRelease() {
        wizardSwitch?.setOnCheckedChangeListener(null)
        wizardGroup?.setOnClickListener(null)
        audioContainer?.setOnClickListener(null)
        currentEngine?.pushService?.scoreChange?.unsubscribe(this)
        currentEngine?.audioTrackService?.selectedTrackChange?.unsubscribe(this)
        currentEngine?.audioTrackService?.tracksChange?.unsubscribe(this)
        currentEngine?.activityService?.activityStateChange?.unsubscribe(this)
        currentEngine?.vocabularyService?.vocabularyChange?.unsubscribe(this)
        currentEngine?.videoDataService?.videoDataChange?.unsubscribe(this)
        currentEngine?.uiService?.wizardAvailableChange?.unsubscribe(this)
        currentEngine?.activityService?.orientationChange?.unsubscribe(this)
        if (audioAdapter != null)
            audioAdapter!!.selectionChange.unsubscribe(this)

        currentEngine?.closedCaptionService?.selectionAvailableChange?.unsubscribe(this)
        currentEngine?.closedCaptionService?.selectedTrackChange?.unsubscribe(this)
        currentEngine?.closedCaptionProvider?.tracksChange?.unsubscribe(this)
        if (ccAdapter != null)
            ccAdapter!!.selectionChange.unsubscribe(this)
        audioContainer = null
        audioAdapter = null
        wizardGroup = null
        ccAdapter = null
        currentEngine = null
        super.onRelease()
    }


    /**
     * Inflates the panel layout into this view and caches the child views the rest of the class
     * uses.
     */
    override fun bindViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_settings, this)

        audioList = findViewById<ListView>(R.id.settings_audio_list)
        videoTitleLabel = findViewById<TextView>(R.id.settings_video_title)
        audioLabel = findViewById<TextView>(R.id.settings_audio_title)
        wizardSwitch = findViewById<SwitchCompat>(R.id.settings_hdr_switch)
        hdrLabel = findViewById<TextView>(R.id.settings_hdr_title)
        container = findViewById<ConstraintLayout>(R.id.settings_hdr_container)
        closeLabel = findViewById<TextView>(R.id.settings_close_title)
        // wizardGroup holds the close row, not a wizard view; its click closes the settings.
        wizardGroup = findViewById<ViewGroup>(R.id.settings_close_container)
        settingsTitle = findViewById<TextView>(R.id.settings_title)
        ccLabel = findViewById<TextView>(R.id.settings_cc_title)
        ccList = findViewById<ListView>(R.id.settings_cc_list)
        audioContainer = findViewById<LinearLayout>(R.id.settings_wizard_container)
        titleText = findViewById<FontTextView>(R.id.settings_wizard_title)
    }

    /**
     * Wires the panel to an engine; the engine property from the base class is checked after
     * currentEngine is stored, and nothing is wired if it is null.
     */
    override fun attachEngine(divaEngine: DivaEngine) {
        val context = getContext() as Activity
        val isTab = DeviceUtils.isTablet(context)
        currentEngine = divaEngine
        val activeEngine = engine
        if (activeEngine != null) {
            container?.setBackgroundResource(R.drawable.settings_item_background)
            container?.isClickable = true
            container?.isFocusable = true
            container?.requestFocus()
            if (isTab) {
                // On tablets the whole HDR row toggles the switch, which then fires
                // switchListener.
                container?.setOnClickListener {
                    wizardSwitch?.let { it.isChecked = !it.isChecked }
                }
            }

            audioList?.requestFocus()
            ccList?.requestFocus()
            audioList?.setItemsCanFocus(true)
            ccList?.setItemsCanFocus(true)

            wizardGroup?.setBackgroundResource(R.drawable.settings_item_background)
            wizardGroup?.isClickable = true

            // On each activity state change both adapters are reattached to their lists.
            divaEngine.activityService.activityStateChange.subscribe(this) {
                bindAudioAdapter()
                bindCcAdapter()
            }
            // Texts are filled before subscribing so the first render is already translated.
            updateTexts()
            divaEngine.vocabularyService.vocabularyChange.subscribeAction(this) { updateTexts() }
            loadAudioData()
            // A new track list rebuilds the audio rows; a new selected id only moves the check
            // mark.
            EventBus.subscribe(divaEngine.audioTrackService.tracksChange, this) { loadAudioData() }
            EventBus.subscribe(divaEngine.audioTrackService.selectedTrackChange, this) { selectAudioTrack(it) }
            loadCCTrackData()
            EventBus.subscribe(divaEngine.closedCaptionService.selectionAvailableChange, this) { loadCCTrackData() }
            EventBus.subscribe(divaEngine.closedCaptionProvider.tracksChange, this) { loadCCTrackData() }
            EventBus.subscribe(divaEngine.closedCaptionService.selectedTrackChange, this) { selectCcTrack(it) }
            EventBus.subscribe(divaEngine.videoDataService.videoDataChange, this) {
                // The title is recomputed only when the two values of the emitted pair differ.
                if (it.first != it.second) {
                    val videoTitle = Misc.getVideoTitle(divaEngine.configurationService.configuration, divaEngine.videoDataService.videoData, divaEngine.pushService.scoreItem)
                    setVideoTitle(videoTitle)
                }
            }
            val videoTitle = Misc.getVideoTitle(divaEngine.configurationService.configuration, divaEngine.videoDataService.videoData, divaEngine.pushService.scoreItem)
            setVideoTitle(videoTitle)
            // Score changes recompute the title with the emitted score item.
            EventBus.subscribe(divaEngine.pushService.scoreChange, this) {
                val videoTitle = Misc.getVideoTitle(divaEngine.configurationService.configuration, divaEngine.videoDataService.videoData, it)
                setVideoTitle(videoTitle)
            }
            // The close row is hidden on tablets and shown elsewhere.
            if (isTab) {
                wizardGroup?.visibility = View.GONE
            } else {
                wizardGroup?.visibility = View.VISIBLE
            }
            wizardGroup?.setOnClickListener { currentEngine?.uiService?.openSettings(false) }
            audioContainer?.setOnClickListener {
                currentEngine?.uiService?.openPanel(false)
                currentEngine?.uiService?.openWizard(true)
                // After opening the wizard, the close row's click is invoked, which closes the
                // settings panel.
                wizardGroup?.callOnClick()
                currentEngine?.analyticsService?.trackWizardOpen()
            }
            divaEngine.uiService?.wizardAvailableChange?.subscribe(this) { isWizardAvailable = it }
            // The first open state is applied without animation or orientation flag.
            setExpanded(activeEngine.uiService.settingsOpen, false, false)

            updateOrientationLayout()

            // Later open or close requests animate.
            disposables = disposables + activeEngine.uiService.settingsOpenChange.subscribe(this) {
                setExpanded(it, true, false)
            }

            // Leaving fullscreen closes the panel at once without animation.
            disposables = disposables + activeEngine.uiService.viewModeChange.subscribe(this) { state ->
                if (state != ViewMode.FULLSCREEN) {
                    setExpanded(false, false, false)
                }
            }

            // Orientation changes keep the current open state but skip analytics, then re-evaluate
            // the wizard row.
            disposables = disposables + activeEngine.activityService.orientationChange.subscribe(this) {
                setExpanded(activeEngine.uiService.settingsOpen, false, true)
                updateOrientationLayout()
            }

            // When an overlay becomes visible the settings panel is closed.
            disposables = disposables + activeEngine.overlayService.overlayVisibleChange.subscribe(this) {
                if (it) {
                    activeEngine.uiService.openSettings(false)
                }
            }

            disposables = disposables + activeEngine.activityService.backPressed.subscribe(this) {
                activeEngine.uiService.openSettings(false)
            }

            updateOrientationLayout()
            setupWizardBindings()
            setupMelmetixPollsSwitch(activeEngine.activityService)
        }
    }

    /**
     * Sends the switch state to the UI service and tracks HDR on or off; set back by
     * setSwitchChecked after each programmatic change.
     */
    val switchListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
        if (engine != null) {
            engine?.uiService?.enableHdr(isChecked)
        }
        if (isChecked) {
            engine?.analyticsService?.trackHdrOn()
        } else {
            engine?.analyticsService?.trackHdrOff()
        }
    }

    /**
     * Feeds audioList: each row shows a track label and a check mark when selected, and a click
     * emits the row's track on selectionChange.
     */
    inner class AudioAdapter(private val vocabulary: VocabularyService?) : BaseAdapter() {

        private var items: MutableList<AudioItem> = ArrayList()
        var selectionChange = Observable<AudioTrack?>()

        fun createItem(selected: Boolean, track: AudioTrack?): AudioItem {
            return AudioItem(selected, track)
        }

        /**
         * Matches ids ignoring case and returns -1 when nothing matches; a null name matches a row
         * whose track or id is null.
         */
        fun findPosition(name: String?): Int {
            return items.indexOf(items.firstOrNull { name.equals(it.track?.id, true) })
        }

        fun setItems(list: List<AudioItem>) {
            // Items are plain classes compared by reference, so freshly built rows never equal the
            // current ones; the early return is taken for two empty lists.
            if (items == list) return
            items.clear()
            items = ArrayList(list)
            notifyDataSetChanged()
        }

        /**
         * Selects every row whose id matches, then redraws the list.
         */
        fun markSelected(name: String?) {
            for (item in items) {
                val track = item.track
                item.selected = name.equals(track?.id, ignoreCase = true)
            }
            notifyDataSetChanged()
        }

        fun getChildViewAt(index: Int): View {
            return getChildAt(index)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        /**
         * Ids are row positions, so they change when the rows are replaced.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row view when one is given, so every property below is reset for
            // the current item.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_settings_audio, parent, false)

            view.setBackgroundResource(R.drawable.settings_item_background)
            view.isClickable = true

            val checkMark = view.findViewById<ImageView>(R.id.audio_selection_image)
            val text = view.findViewById<FontTextView>(R.id.audio_text)
            val item = items[position]

            // With no vocabulary the row text is empty.
            text.text = if (vocabulary != null) item.track?.label(vocabulary) else ""

            if (item.selected) {
                checkMark.visibility = View.VISIBLE
                text.setCustomFont("Roboto-Light.ttf")
                text.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                checkMark.visibility = View.INVISIBLE
                text.setCustomFont("Roboto-Regular.ttf")
                text.setTextColor(Color.parseColor("#A8A6A7"))
            }

            // The click listener is replaced on every bind so it emits the track of the row now
            // shown.
            view.setOnClickListener { selectionChange.emit(item.track) }
            // On tablets the first and last rows point focus at themselves, keeping D-pad focus
            // inside the list; a single row does both.
            if (DeviceUtils.isTablet(context as Activity)) {
                if (items.size == 1) {
                    view.nextFocusUpId = view.id
                    view.nextFocusDownId = view.id
                } else if (position == 0) {
                    view.nextFocusUpId = view.id
                } else if (position == items.size - 1) {
                    view.nextFocusDownId = view.id
                }
            }
            return view
        }

        inner class AudioItem(var selected: Boolean = false, var track: AudioTrack? = null)
    }

    /**
     * Feeds ccList in the same way as AudioAdapter, using caption tracks and the caption row
     * layout.
     */
    inner class CcAdapter(private val vocabulary: VocabularyService?) : BaseAdapter() {

        private var items: MutableList<CcItem> = ArrayList()
        var selectionChange = Observable<CcTrack?>()

        fun createItem(selected: Boolean, track: CcTrack?): CcItem {
            return CcItem(selected, track)
        }

        fun findPosition(name: String?): Int {
            return items.indexOf(items.firstOrNull { name.equals(it.track?.id, true) })
        }

        fun setItems(list: List<CcItem>) {
            if (items == list) return
            items.clear()
            items = ArrayList(list)
            notifyDataSetChanged()
        }

        fun markSelected(name: String?) {
            for (item in items) {
                val track = item.track
                item.selected = name.equals(track?.id, ignoreCase = true)
            }
            notifyDataSetChanged()
        }

        fun getChildViewAt(index: Int): View {
            return getChildAt(index)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_settings_cc, parent, false)

            view.setBackgroundResource(R.drawable.settings_item_background)
            view.isClickable = true
            val checkMark = view.findViewById<ImageView>(R.id.cc_track_selection_image)
            val text = view.findViewById<FontTextView>(R.id.cc_track_text)
            val item = items[position]
            // The label is empty when there is no vocabulary or the row's track is null.
            text.text = vocabulary?.let { v ->
                item.track?.let { CcTrack.label(it, v) }
            } ?: ""
            if (item.selected) {
                checkMark.visibility = View.VISIBLE
                text.setCustomFont("Roboto-Light.ttf")
                text.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                checkMark.visibility = View.INVISIBLE
                text.setCustomFont("Roboto-Regular.ttf")
                text.setTextColor(Color.parseColor("#A8A6A7"))
            }
            view.setOnClickListener { selectionChange.emit(item.track) }
            if (DeviceUtils.isTablet(context as Activity)) {
                if (items.size == 1) {
                    view.nextFocusUpId = view.id
                    view.nextFocusDownId = view.id
                } else if (position == 0) {
                    view.nextFocusUpId = view.id
                } else if (position == items.size - 1) {
                    view.nextFocusDownId = view.id
                }
            }
            return view
        }

        inner class CcItem(var selected: Boolean = false, var track: CcTrack? = null)
    }


}
