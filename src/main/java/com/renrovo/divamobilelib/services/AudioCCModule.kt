/*
 * Builds and runs a cascading popup menu where the user picks an audio track and a closed-caption
 * track. show() subscribes to the player services' change streams, creates the popup, and fills a
 * disabled header plus one submenu each for audio and captions. A click on an entry emits into a
 * private stream; its UI-thread observer applies the selection and sends analytics. List changes
 * rebuild a submenu and selection changes re-tick its entries. Any dismissal runs hide(), which
 * resets the anchor and visibility state and disposes the module, ending both the subscriptions
 * and the streams.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.widget.ImageButton
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.res.ResourcesCompat
import app.clean.getMessageOrPlaceholder
import app.clean.displayLabel
import app.logging2.Logger
import com.renrovo.divacorelib.models.AudioTrackClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.FontManager
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.ui.cascade.CascadeListener
import com.renrovo.divamobilelib.ui.cascade.CascadeMenuUtils
import com.renrovo.divamobilelib.ui.cascade.CascadePopup
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlin.properties.Delegates

/**
 * All player state is read through modulesProvider; context supplies the resources, colours and
 * fonts used by the styler.
 */
class AudioCCModule(val context: Context, val modulesProvider: PlayerServiceHub) : DivaService() {
    companion object{
        /**
         * The item ids are how refreshATMenu, refreshCCMenu, updateATMenu and updateCCMenu find
         * their submenu again with findItem, so the load methods must always add an item with
         * these ids, even a disabled one.
         */
        const val AT_GROUP_ID = 1
        const val AT_ITEM_ID = 100
        const val CC_GROUP_ID = 2
        const val CC_ITEM_ID = 200
        /**
         * In dp; show() converts it to pixels for the popup width.
         */
        const val MENU_WIDTH = 250
        const val MENU_ITEM_FONT_SIZE: Float = 16f
    }

    // region Fields
    private var atCCPopup: CascadePopup? = null

    // endregion

    val atCCMenuVisibilityChange = Stream<Boolean>()
    /**
     * Emits only on a real change: setting true while already true does nothing, so listeners see
     * one event per open or close.
     */
    var atCCMenuVisibility: Boolean by Delegates.observable(false) {
        _, oldValue, newValue ->
        if(oldValue!=newValue) atCCMenuVisibilityChange.emit(newValue)
    }

    // region Subject
    private val audioItemSelected = Stream<AudioTrackClean>()
    /**
     * Click listeners emit into this stream; the observer registered in initCCTrackManager turns
     * each emission into a selection.
     */
    private val ccItemSelected = Stream<TextTrack>()
    // endregion

    // region Style
    private fun cascadeMenuStyler() = CascadePopup.Style({ ResourcesCompat.getDrawable(context.resources, ResourceIds.Drawables.CASCADE_BACKGROUND, null) },
            null,
            { m ->
                m.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MENU_ITEM_FONT_SIZE)
                // The first and fourth lambdas give bold highlight text, the second regular normal
                // text and the third regular dim text, all at the same size.
                m.textView.setTextColor(ResourcesCompat.getColor(context.resources, ResourceIds.Colors.HIGHLIGHT_TEXT, null))
                m.textView.typeface = FontManager.getInstance(context).getTypeface("Roboto-Bold.ttf", context)
            },
            { m ->
                m.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MENU_ITEM_FONT_SIZE)
                m.textView.setTextColor(ResourcesCompat.getColor(context.resources, ResourceIds.Colors.TEXT, null))
                m.textView.typeface = FontManager.getInstance(context).getTypeface("Roboto-Regular.ttf", context)
            },
            { m ->
                m.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MENU_ITEM_FONT_SIZE)
                m.textView.setTextColor(ResourcesCompat.getColor(context.resources, ResourceIds.Colors.DIM_TEXT, null))
                m.textView.typeface = FontManager.getInstance(context).getTypeface("Roboto-Regular.ttf", context)
            },
            { m ->
                m.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MENU_ITEM_FONT_SIZE)
                m.textView.setTextColor(ResourcesCompat.getColor(context.resources, ResourceIds.Colors.HIGHLIGHT_TEXT, null))
                m.textView.typeface = FontManager.getInstance(context).getTypeface("Roboto-Bold.ttf", context)
            })

    /**
     * Needs both switchable selection and at least one enabled track; either one alone leaves the
     * audio submenu disabled.
     */
    private val atViewVisible: Boolean
        get() {
            return modulesProvider.multitrackAudioService.selectionAvailable && modulesProvider.multitrackAudioService.enabledTracks.isNotEmpty()
        }

    private val ccViewVisible: Boolean
        get() {
            // Same rule for captions: the selection service must be enabled and the player must
            // report at least one caption track.
            return modulesProvider.ccTrackSelectionService.enabled  && !modulesProvider.mediaPlayerService.ccTracks.isEmpty()
        }

    // endregion
    // region Private
    /**
     * Initialize functions that handle the audio track menu item click
     */
    private fun initAudioTrackManager() {
        // Tied to this service's lifetime; null emissions are ignored.
        audioItemSelected.observeOnUi(this) { audioTrack ->
            if(audioTrack == null) return@observeOnUi
            // The selector identifies the track to the audio service, while analytics also
            // receives the localized label.
            modulesProvider.multitrackAudioService.setUserSelection(audioTrack.selector)
            modulesProvider.analyticsDispatcher.trackSettingsAudioSelection(audioTrack.selector, audioTrack.displayLabel(modulesProvider.configuration.dictionary))
        }
    }

    /**
     * Initialize functions that handle the CC track menu item click
     */
    private fun initCCTrackManager() {
        ccItemSelected.observeOnUi(this) {
            if(it == null) return@observeOnUi
            modulesProvider.ccTrackSelectionService.setAndMemorize(it.id)
            // When no display name resolves, the track's language is sent to analytics instead.
            modulesProvider.analyticsDispatcher.trackSettingsCloseCaptionSelection(it.id, TextTrack.displayName(it, modulesProvider.configuration.dictionary) ?: it.language)
        }
    }

    /**
     * Initialize audio tracks menu items
     */
    private fun loadAudioData(popup: CascadePopup) {
        Logger.debug("[AudioData] loadAudioData() selectionAvailable? ${modulesProvider.multitrackAudioService.selectionAvailable}")
        // A disabled placeholder keeps AT_ITEM_ID in the menu, so later refreshes can still find
        // it and enable it when tracks show up.
        if (!atViewVisible) {
            CascadeMenuUtils.addSubMenu(popup.menu, modulesProvider.configuration.dictionary.getMessageOrPlaceholder("diva_audio"), AT_GROUP_ID, AT_ITEM_ID).item.isEnabled = false
            return
        }
        // Registered only when the submenu is actually filled, because only then can a click emit.
        initAudioTrackManager()
        val arr = modulesProvider.multitrackAudioService.enabledTracks
        val audioTracksMenu = CascadeMenuUtils.addSubMenu(popup.menu, modulesProvider.configuration.dictionary.getMessageOrPlaceholder("diva_audio"), AT_GROUP_ID, AT_ITEM_ID)
        for (a in arr) {
            val item1 = audioTracksMenu.add(a.displayLabel(modulesProvider.configuration.dictionary))
            // The selector is stored in titleCondensed so updateATMenu can match it against a
            // preferred track name.
            item1.titleCondensed = a.selector
            // Compared ignoring case, so "ENG" and "eng" both tick the entry.
            item1.isChecked = a.selector.equals(modulesProvider.multitrackAudioService.preferredTrackName, true)
            item1.setIcon(if (item1.isChecked) ResourceIds.Drawables.CHECKED else ResourceIds.Drawables.UNCHECKED)
            item1.setOnMenuItemClickListener {
                audioItemSelected.emit(a)
                true
            }
        }
    }

    /**
     * Initialize CC tracks menu items
     */
    private fun loadCCTrackData(popup: CascadePopup) {
        // Repeats the ccViewVisible test only so the result can be logged.
        val cctVisible = modulesProvider.ccTrackSelectionService.enabled && !modulesProvider.mediaPlayerService.ccTracks.isEmpty()
        Logger.debug("[CCTrackData] loadCCTrackData() selectionAvailable? $cctVisible")
        if (!ccViewVisible) {
            CascadeMenuUtils.addSubMenu(popup.menu, modulesProvider.configuration.dictionary.getMessageOrPlaceholder("diva_cc_panel_title"), CC_GROUP_ID, CC_ITEM_ID).item.isEnabled = false
            return
        }
        initCCTrackManager()
        val ccTracks = getCCTrackData()
        val ccTracksMenu = CascadeMenuUtils.addSubMenu(popup.menu, modulesProvider.configuration.dictionary.getMessageOrPlaceholder("diva_cc_panel_title"), CC_GROUP_ID, CC_ITEM_ID)
        for (cct in ccTracks) {
            // The "disabled" pseudo-track goes in no group and real tracks in CC_GROUP_ID;
            // refreshCCMenu later puts all entries in CC_GROUP_ID.
            val group = if (cct == TextTrack.disabled) Menu.NONE else CC_GROUP_ID
            val item2 = ccTracksMenu.add(group, Menu.NONE, Menu.NONE, TextTrack.displayName(cct, modulesProvider.configuration.dictionary))
            // The id of the entry equal to the service's current selection, or an empty string
            // when none matches; it is recomputed for each entry.
            val currentCctId = ccTracks.firstOrNull {
                it.id == modulesProvider.ccTrackSelectionService.ccTrackSelected
            }?.id ?: ""
            item2.titleCondensed = cct.id
            item2.isChecked = cct.id.equals(currentCctId, true)
            item2.setIcon(if (item2.isChecked) ResourceIds.Drawables.CHECKED else ResourceIds.Drawables.UNCHECKED)
            item2.setOnMenuItemClickListener {
                ccItemSelected.emit(cct)
                true
            }
        }
    }

    /**
     * Re-create the audio tracks menu items when the audio tracks list changes
     */
    private fun refreshATMenu(list: List<AudioTrackClean>) {
        atCCPopup?.apply{
            // Enabled only with more than one track: a list of one leaves the submenu disabled,
            // because there is nothing to switch to.
            this.menu.findItem(AT_ITEM_ID).isEnabled = list.size > 1
            // Old entries are cleared first so the rebuild does not add duplicates.
            this.menu.findItem(AT_ITEM_ID).subMenu?.clear()
            for (a in list) {
                val item1 = this.menu.findItem(AT_ITEM_ID).subMenu?.add(a.displayLabel(modulesProvider.configuration.dictionary))
                item1?.let {
                    it.titleCondensed = a.selector
                    it.isChecked = a.selector.equals(modulesProvider.multitrackAudioService.preferredTrackName, true)
                    it.setIcon(if (it.isChecked) ResourceIds.Drawables.CHECKED else ResourceIds.Drawables.UNCHECKED)
                    it.setOnMenuItemClickListener {
                        audioItemSelected.emit(a)
                        true
                    }
                }
            }
            // With a submenu open the popup returns to the root; otherwise it opens the audio
            // submenu to show the new entries.
            if (this.isSubMenuOpen()) this.showRootMenu(this.menu as? MenuBuilder) else this.showSubMenu(this.menu.findItem(AT_ITEM_ID).subMenu as? MenuBuilder, AT_ITEM_ID)
        }
    }

    /**
     * Re-create the CC tracks menu items when the CC tracks list changes
     */
    private fun refreshCCMenu(list: List<TextTrack>) {
        atCCPopup?.apply{
            // The enabled flag follows the passed list, but the entries come from getCCTrackData,
            // which reads the player's current tracks.
            this.menu.findItem(CC_ITEM_ID).isEnabled = list.isNotEmpty()
            this.menu.findItem(CC_ITEM_ID).subMenu?.clear()
            val ccTracks = getCCTrackData()
            // With no submenu under CC_ITEM_ID only the enabled flag changes.
            val t = this.menu.findItem(CC_ITEM_ID).subMenu
            if(t!=null) {
                for (cct in ccTracks) {
                    val item2 = t.add(CC_GROUP_ID, Menu.NONE, Menu.NONE, TextTrack.displayName(cct, modulesProvider.configuration.dictionary))
                    val currentCctId = ccTracks.firstOrNull {
                        it.id == modulesProvider.ccTrackSelectionService.ccTrackSelected
                    }?.id ?: ""
                    item2.titleCondensed = cct.id
                    item2.isChecked = cct.id.equals(currentCctId, true)
                    item2.setIcon(if (item2.isChecked) ResourceIds.Drawables.CHECKED else ResourceIds.Drawables.UNCHECKED)
                    item2.setOnMenuItemClickListener {
                        ccItemSelected.emit(cct)
                        true
                    }
                }
            }
            if (this.isSubMenuOpen()) this.showRootMenu(this.menu as? MenuBuilder) else this.showSubMenu(this.menu.findItem(CC_ITEM_ID).subMenu as? MenuBuilder, CC_ITEM_ID)
        }


    }

    /**
     * Update the checked state for the audio tracks menu items
     */
    private fun updateATMenu(preferredAudioTrackName: String? = null) {
        // Skips updates while the popup is not showing any items.
        if(!this.atCCPopupVisible) return
        // An unreachable submenu gives false here, not true, so the null check below is what
        // handles it.
        val isEmpty = atCCPopup?.menu?.findItem(AT_ITEM_ID)?.subMenu?.hasVisibleItems()?.not() ?: false
        if (isEmpty) return
        val subMenu = atCCPopup?.menu?.findItem(AT_ITEM_ID)?.subMenu
        if (subMenu != null) {
            for (item in CascadeMenuUtils.getItems(subMenu)) {
                // A name matches an entry by label or by stored selector, ignoring case; a null
                // name unticks every entry.
                item.isChecked =
                    (preferredAudioTrackName != null && preferredAudioTrackName.equals(item.title.toString(), true)) || (preferredAudioTrackName != null && preferredAudioTrackName.equals(item.titleCondensed.toString(), true))
                item.setIcon(if (item.isChecked) ResourceIds.Drawables.CHECKED else ResourceIds.Drawables.UNCHECKED)
            }
        }
        atCCPopup?.showSubMenu(null, AT_ITEM_ID)
    }

    /**
     * Update the checked state for the cc tracks menu items
     */
    private fun updateCCMenu(selectedCCTrackId: String? = null) {
        if(!this.atCCPopupVisible) return
        val isEmpty = atCCPopup?.menu?.findItem(CC_ITEM_ID)?.subMenu?.hasVisibleItems()?.not() ?: false
        if (isEmpty) return

        val subMenu = atCCPopup?.menu?.findItem(CC_ITEM_ID)?.subMenu
        if (subMenu != null) {
            for (item in CascadeMenuUtils.getItems(subMenu)) {
                // The passed id counts only if it belongs to a current track; otherwise it becomes
                // an empty string.
                val currentCctId = getCCTrackData().firstOrNull {
                    it.id == selectedCCTrackId
                }?.id ?: ""
                item.isChecked =
                    currentCctId.equals(item.title.toString(), true) || currentCctId.equals(item.titleCondensed.toString(), true)
                item.setIcon(if (item.isChecked) ResourceIds.Drawables.CHECKED else ResourceIds.Drawables.UNCHECKED)
            }
        }
        atCCPopup?.showSubMenu(null, CC_ITEM_ID)
    }

    // endregion
    // region Public methods
    override fun dispose() {
        // Dismisses the popup before disposing the streams and the base service.
        atCCPopup?.dismiss()
        audioItemSelected.dispose()
        ccItemSelected.dispose()
        atCCMenuVisibilityChange.dispose()
        super.dispose()
    }

    /**
     * Proxies the visibility state of the audio/cc tracks menu
     */
    val atCCPopupVisible: Boolean
    get() = atCCPopup?.menu!=null && atCCPopup!!.menu.hasVisibleItems()

    /**
     * Return the array of text tracks
     * @return text tracks
     */
     fun getCCTrackData(): List<TextTrack> {
        // The "disabled" entry comes first: two caption tracks give three entries with it at index
        // 0, and no tracks give an empty list.
        val arr = ArrayList<TextTrack>()
        // Disable item is added only if there are CC tracks available
        if (!modulesProvider.mediaPlayerService.ccTracks.isEmpty()) arr.add(TextTrack.disabled)
        arr.addAll(modulesProvider.mediaPlayerService.ccTracks.toMutableList())
        return arr
    }

    /**
     * Hide and dispose the current instance of CascadePopup and button
     * @param view Audio/Cc tracks UI element
     */
    fun hide(view: ImageButton) {
        // Clears the selected look that show() set on the anchor button.
        view.isSelected = false
        atCCPopup?.dismiss()
        modulesProvider.analyticsDispatcher.trackSettingsCcAtMenuClose()
        // Dropping the reference makes atCCPopupVisible false and turns later refresh and update
        // calls into no-ops.
        atCCPopup = null
        // Asks the UI service to schedule hiding the player controls now that the menu is gone.
        modulesProvider.uiService.controlsInteractionChangeEvent.emit(UIService.ControlsInteraction.SCHEDULE_HIDE)
        atCCMenuVisibility = false
        // Ends the subscriptions added in show() and the module's own streams.
        dispose()
    }

    /**
     * Only dismisses; the cleanup runs through the dismiss listener that show() installs, which
     * calls hide().
     */
    fun requestDismiss(){
        atCCPopup?.dismiss()
    }

    /**
     * Initialize and show the at/cc tracks popup menu attached to UI elements
     * @param view Audio/Cc tracks UI element
     */
    fun show(view: ImageButton) {
        // Send click data
        modulesProvider.analyticsDispatcher.trackSettingsCcAtButtonClick()
        modulesProvider.analyticsDispatcher.trackSettingsCcAtMenuOpen()

        // Registered through addDisposable so dispose() drops them. Selection changes re-tick
        // entries, while track list changes rebuild a submenu.
        addDisposable(modulesProvider.multitrackAudioService.preferredTrackNameChange.subscribeInternal { t -> updateATMenu(t) })
        addDisposable(modulesProvider.mediaPlayerService.ccTracksChange.subscribeInternal { t -> refreshCCMenu(t) })
        addDisposable(modulesProvider.multitrackAudioService.enabledTracksChange.subscribeInternal { t -> refreshATMenu(t) })
        addDisposable(modulesProvider.ccTrackSelectionService.ccTrackSelectedChange.subscribeInternal { t -> updateCCMenu(t) })
        // The menu closes when picture-in-picture opens; the state is the second value of the
        // pair.
        addDisposable(modulesProvider.nativePipService.stateChange.subscribeInternal { t -> if (t.second == NativePipService.Companion.NativePipState.PIP_OPEN) requestDismiss() })
        // The menu also closes as soon as the end-of-play module becomes visible.
        addDisposable(modulesProvider.endOfPlayModule.visibilityChange.subscribeInternal { t -> if (t) requestDismiss() })
        // Init and show the popup menu
        atCCPopup = CascadePopup(view.context,
                view,
                Gravity.NO_GRAVITY,
                cascadeMenuStyler(),
                AndroidUtils.DimensionUtils.dpToPx(view.context, MENU_WIDTH),
                ResourceIds.Dimens.POPUP_HEIGHT,
                null,
                object : CascadeListener {
                    // Every submenu click, open and close is forwarded to analytics and changes no
                    // menu state.
                    override fun audioTrackListClick() {
                        modulesProvider.analyticsDispatcher.trackSettingsAudioButtonClick()
                    }

                    override fun audioTrackListClose() {
                        modulesProvider.analyticsDispatcher.trackSettingsAudioTrackListClose()
                    }

                    override fun audioTrackListOpen() {
                        modulesProvider.analyticsDispatcher.trackSettingsAudioTrackListOpen()
                    }

                    override fun closedCaptionListClick() {
                        modulesProvider.analyticsDispatcher.trackSettingsClosedCaptionButtonClick()
                    }

                    override fun closedCaptionListClose() {
                        modulesProvider.analyticsDispatcher.trackSettingsClosedCaptionListClose()
                    }

                    override fun closedCaptionListOpen() {
                        modulesProvider.analyticsDispatcher.trackSettingsClosedCaptionListOpen()
                    }
                })

        // The layout is set before the header lookup below, which reads ResourceIds.Ids.CC_AT_ITEM
        // from the resulting menu.
        atCCPopup?.setLayout(ResourceIds.Layouts.CASCADE)

        val headerItem = atCCPopup!!.menu.findItem(ResourceIds.Ids.CC_AT_ITEM)
        // Disabled, the header works as a title that cannot be clicked.
        headerItem.isEnabled = false
        headerItem.title = modulesProvider.configuration.dictionary.getMessageOrPlaceholder("diva_ccat_panel_title")
        // Audio is loaded before captions, which sets their order in the root menu; both need the
        // layout and header set up first.
        loadAudioData(atCCPopup!!)
        loadCCTrackData(atCCPopup!!)

        // Every dismissal, whether by tap, requestDismiss or dispose, goes through hide() for
        // cleanup.
        atCCPopup!!.popupWindow.setOnDismissListener {
            hide(view)
        }
        // Standard PopupWindow flag: the popup is placed beside the anchor rather than over it.
        atCCPopup!!.popupWindow.overlapAnchor = false
        atCCPopup!!.show()


        view.isSelected = true
        // Set after show() so listeners hear true only once the popup is up.
        atCCMenuVisibility = true
    }
}
