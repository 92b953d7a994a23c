/*
 * Shows the menu service's items as a horizontally scrolling row of text tabs, with a stripe view
 * under the selected tab whose color fades to a highlight color. onContextReady inflates the
 * layout and finds the scroll view, tab container and stripe. onModulesProvided then stores the
 * services, installs the click listener, builds the tabs and subscribes to item, index,
 * orientation and tablet overlay changes. rebuildTabs recreates the tabs through addTab, which
 * chains each tab's constraints to the previous one. selectTab reattaches the stripe, scrolls and
 * recolors. disposeAll drops the services and removes the tabs.
 */
package com.renrovo.divamobilelib.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder
import app.logging2.Logger
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.utils.AndroidUtils.ActivityUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.Subscription
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.MenuItem
import com.renrovo.divamobilelib.services.MenuItemType
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import if_.panels.MenuPanelAttributes
import if_.panels.ObservableValue

class TabWidget : BaseModuleView {
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i)

    /**
     * Receives the tab's child index within the tab container and the MenuItem stored in the tab's
     * tag.
     */
    fun interface OnTabSelectedListener {
        fun onTabSelected(index: Int, item: MenuItem)
    }

    private var tabSelectedListener: OnTabSelectedListener? = null
    private var scrollView: HorizontalScrollView? = null
    private var tabContainer: ConstraintLayout? = null
    private var stripe: ViewGroup? = null
    private var uiService: UIService? = null
    private var setting: SettingClean? = null
    private var dictionary: DictionaryClean? = null
    private var menuService: MenuService? = null
    private var stringResolverService: StringResolverService? = null
    private var activityService: ActivityService? = null
    private var isTablet = false

    /**
     * Each side gets half the spacing, so neighboring tab texts end up a full spacing apart: with
     * tab_spacing at 24px each tab is padded 12px left and right, giving 24px between texts.
     */
    private val tabPadding = (resources.getDimension(R.dimen.tab_spacing) / 2).toInt()
    /**
     * Kept in display order, so a position here matches the item's index in the list passed to
     * rebuildTabs.
     */
    var tabs: MutableList<TextView> = ArrayList()
    /**
     * Each entry detaches one attention listener; rebuildTabs runs and clears them so old tabs
     * stop receiving updates.
     */
    private val attentionListenerRemovals = ArrayList<() -> Unit>()

    /**
     * Returns without animating if any service or the activity is missing; the color comes from
     * the currently selected item's video list.
     */
    private fun animateStripeColor() {
        val setting = setting ?: return
        val stringResolverService = stringResolverService ?: return
        val activityService = activityService ?: return
        val activity = activityService.activity ?: return
        val currentIndex = menuService?.indexSelected ?: 0
        val videoListsMap = menuService?.items?.get(currentIndex)?.videoList

        val newStripeColor = DeviceInfo.resolveHighlightColor(activity, videoListsMap, setting, stringResolverService)
        // When the stripe has no ColorDrawable background yet, the animation runs from the new
        // color to itself, so nothing visibly changes.
        val oldStripeColor = (stripe?.background as? ColorDrawable)?.color
            ?: newStripeColor // to avoid that initially the color is changed
        val stripe = stripe ?: return

        // ArgbEvaluator interpolates each color channel separately, and every frame writes the
        // interpolated value into the stripe background.
        ValueAnimator.ofObject(ArgbEvaluator(), oldStripeColor, newStripeColor).apply {
            duration = 500 // milliseconds
            addUpdateListener { animator: ValueAnimator ->
                stripe.setBackgroundColor(animator.animatedValue as Int)
            }
            start()
        }
    }

    /**
     * Only plugin items are observed; if the attributes are not MenuPanelAttributes the observable
     * is null and the tab simply gets no icon.
     */
    private fun observeAttention(menuItem: MenuItem, tabView: FontTextView) {
        if (menuItem.plugin == null) return
        val attributes = menuItem.plugin.definition.attributes as? MenuPanelAttributes
        val valObservable = attributes?.requireAttention

        val listener = object: ObservableValue.ValueListener<Boolean?> {
            // Only committed values matter, so the icon changes in onValueChanged alone.
            override fun onValueChanging(oldValue: Boolean?, newValue: Boolean?) { }
            override fun onValueChanged(oldValue: Boolean?, newValue: Boolean?) {
                // Posting to the main looper keeps the view update on the UI thread, whichever
                // thread changes the value.
                Handler(Looper.getMainLooper()).post { setAttentionIcon(newValue, tabView) }
            }
        }
        if (valObservable != null) {
            valObservable.addListener(listener)
            attentionListenerRemovals.add { valObservable.removeListener(listener) }
        }

        val valObservableCopy = valObservable
        // The initial state is posted rather than applied at once, so it runs after addTab has
        // finished; a null observable or null value counts as false and clears the icon.
        Handler(Looper.getMainLooper()).post {
            val requireAttention = valObservableCopy?.value ?: false
            setAttentionIcon(requireAttention, tabView)
        }
    }

    /**
     * Services are nulled before rebuildTabs, so its final selectTab uses index 0 on an empty tab
     * list, and that out-of-range access is caught and logged inside selectTab.
     */
    override fun disposeAll() {
        activityService = null
        dictionary = null
        menuService = null
        uiService = null
        stringResolverService = null
        tabSelectedListener = null
        tabs.clear()
        rebuildTabs(emptyList())
        setting = null

        super.disposeAll()
    }

    /**
     * The icon goes on the end side, right in left-to-right layouts and left in right-to-left
     * ones; false and null both clear every compound drawable.
     */
    private fun setAttentionIcon(showIcon: Boolean?, tabView: TextView) {
        Log.d("DivaPlugins", "tab attention: $showIcon")
        if (showIcon == true) {
            tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.tab_attention, null),
                null
            )
        } else {
            tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * An index outside the tab list, including a negative one, is logged instead of thrown: with
     * three tabs, index 3 only logs.
     */
    private fun selectTab(newIndex: Int) {
        try {
            val view = tabs[newIndex]
            scrollToView(view)
            animateStripeColor()
        } catch (e: IndexOutOfBoundsException) {
            Logger.error(e.message)
        }
    }

    /**
     * Colors change immediately, but the stripe constraints and the scroll wait 100 ms; the
     * stripe's left and right edges are tied to the selected tab's, so its width follows the tab's
     * width.
     */
    private fun scrollToView(view: View) {
        val tabSelected = view as TextView
        updateTabColors(tabSelected)

        // Reapplying Constraints
        val constraintSet = ConstraintSet()
        constraintSet.clone(tabContainer!!)
        constraintSet.connect(R.id.tab_stripe, ConstraintSet.LEFT, tabSelected.id, ConstraintSet.LEFT, 0)
        constraintSet.connect(R.id.tab_stripe, ConstraintSet.RIGHT, tabSelected.id, ConstraintSet.RIGHT, 0)
        postDelayed(
            {
                constraintSet.applyTo(tabContainer!!)
                val rect = Rect()
                view.getDrawingRect(rect)
                // The rectangle is the tab's own drawing rect, so the scroll view brings the whole
                // tab into view; false lets the scroll animate rather than jump.
                scrollView!!.requestChildRectangleOnScreen(view, rect, false)
                // Called after applyTo but before the next layout pass, so the transition captures
                // the stripe's old bounds and animates it to the new ones.
                TransitionManager.beginDelayedTransition(stripe) // Animation of stripe under effect
            },
            100.toLong()
        )
    }

    /**
     * Listeners are detached and the list is cleared even when the container is not inflated yet;
     * everything after that needs the container.
     */
    private fun rebuildTabs(items: List<MenuItem>) {
        attentionListenerRemovals.forEach { it() }
        attentionListenerRemovals.clear()
        tabs.clear()
        tabContainer?.let {
            // Walking backwards keeps removeViewAt from shifting children not yet visited; only
            // TextViews are removed, so the stripe stays.
            for (i in tabContainer!!.childCount - 1 downTo 0) {
                if (tabContainer!!.getChildAt(i) is TextView) {
                    val view = tabContainer!!.getChildAt(i) as TextView?
                    view?.setOnClickListener(null)
                    tabContainer!!.removeViewAt(i)
                }
            }

            for (item in items) {
                addTab(item)
            }

            // Visibility is only ever switched on here, never hidden, even when the list is empty.
            if (items.isNotEmpty()) {
                // show tabs only if there is at least one
                visibility = VISIBLE
                // Change tab color
                updateTabColors(tabs[0])
            }

            val currentIndex = menuService?.indexSelected ?: 0
            selectTab(currentIndex)
        }
    }

    /**
     * On tablets every tab, the selected one included, is black (0,0,0); on phones the others are
     * gray (128,128,128) and the selected one is white.
     */
    private fun updateTabColors(tabSelected: TextView) {
        for (textView in tabs) {
            val color = if (isTablet) 0 else 128
            textView.setTextColor(Color.rgb(color, color, color))
        }
        if (!isTablet) {
            tabSelected.setTextColor(resources.getColor(android.R.color.white))
        }

        // Clearing compound drawables also removes any attention icon from the tab being selected.
        tabSelected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the current tabs.
     */
    fun getTab(i: Int): TextView {
        return tabs[i]
    }

    private fun addTab(item: MenuItem) {
        // A generated id is needed because ConstraintSet addresses views only by id.
        val id = View.generateViewId()
        val textView = FontTextView(context)
        textView.id = id
        observeAttention(item, textView)
        // Commentary overlay titles are looked up in the dictionary; before a dictionary is
        // provided they show as an empty string.
        val tabTitle: String =
            if (item.type == MenuItemType.COMMENTARY_OVERLAY) {
                dictionary?.let {
                    getMessageOrPlaceholder(it, item.title)
                } ?: ""
            } else {
                item.title
            }

        textView.text = tabTitle
        textView.tag = item
        textView.setPadding(tabPadding, 0, tabPadding, 0)
        textView.gravity = Gravity.CENTER_VERTICAL
        if (isTablet) {
            textView.textSize = 15f
            textView.setCustomFont("Roboto-Regular.ttf")
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        } else {
            textView.textSize = 16f
            textView.setCustomFont("Roboto-Light.ttf")
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        }

        // The width wraps the text, while the height is left to the top and bottom constraints
        // added below.
        val lp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )

        // Inserting at tabs.size keeps tab views at child indices 0 to n-1 ahead of other
        // children, so indexOfChild in the click handler equals the tab's list position.
        tabContainer?.addView(textView, tabs.size, lp)

        // Reapplying Constraints
        val constraintSet = ConstraintSet()
        constraintSet.clone(tabContainer!!)

        // first tab
        if (tabs.isEmpty()) {
            // first tab
            constraintSet.connect(
                textView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0
            )
            constraintSet.connect(
                R.id.tab_stripe, ConstraintSet.LEFT, textView.id, ConstraintSet.LEFT, 0
            )
            constraintSet.connect(
                R.id.tab_stripe, ConstraintSet.RIGHT, textView.id, ConstraintSet.RIGHT, 0
            )
        } else {
            // Not first Tab
            constraintSet.connect(
                textView.id,
                ConstraintSet.LEFT,
                tabs[tabs.size - 1].id,
                ConstraintSet.RIGHT,
                0
            )
        }

        // Anchor the tab to the top and bottom of its parent
        constraintSet.connect(
            textView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0
        )
        constraintSet.connect(
            textView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0
        )
        // Apply constraint on TabContainer
        constraintSet.applyTo(tabContainer!!)
        // The click only reports the index and item; the selection itself is handled by the
        // listener set in onModulesProvided.
        textView.setOnClickListener { v ->
            ViewClickInstrumentation.trackClick(v)

            tabSelectedListener?.let { listener ->
                val index = tabContainer!!.indexOfChild(v)
                listener.onTabSelected(index, v.tag as MenuItem)
            }
        }
        // Added last, so the isEmpty and previous-tab lookups above still see only earlier tabs.
        tabs.add(textView)
    }

    /**
     * Must run before tabs are built, because rebuildTabs and addTab need the container and stripe
     * found here.
     */
    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.tab_widget, this, true)
        scrollView = findViewById(R.id.tab_scroll_view)
        tabContainer = findViewById(R.id.tab_container)
        tabContainer!!.setPadding(tabPadding, 0, tabPadding, 0)
        stripe = findViewById(R.id.tab_stripe)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        uiService = modulesProvider.uiService
        setting = modulesProvider.configuration.setting
        menuService = modulesProvider.menuService
        stringResolverService = modulesProvider.stringResolverService
        dictionary = modulesProvider.configuration.dictionary
        activityService = modulesProvider.activityService

        // Without a menu service no click listener is installed and no tabs are built.
        val menuService = menuService ?: return
        var stateOrientationSub: Subscription<*>? = null
        activityService?.onOrientationChanged?.subscribeInternal { orientation ->
            if (orientation === ActivityService.DisplayOrientation.PORTRAIT) {
                // current tab index should be updated only if device is in PORTRAIT
                menuService.indexSelected?.let { index -> selectTab(index) }
            }
        }.let {
            stateOrientationSub = it
        }

        addDisposable(stateOrientationSub)

        // Set before the first rebuildTabs so addTab picks the right fonts and colors.
        isTablet = ActivityUtils.isTablet(context as Activity)
        tabSelectedListener =
            OnTabSelectedListener { index: Int, itemModel: MenuItem ->
                val oldIndex = menuService.indexSelected?.toInt()
                // When the previously selected item was an EOP item, the menu click is not
                // tracked, but overlay events for the new item still are.
                var isEop = false
                val oldItemModel = menuService.items?.getOrNull(oldIndex ?: -1)
                oldIndex?.let {
                    if (oldItemModel?.type == MenuItemType.EOP) isEop = true
                    // onHide fires only on a real change of tab, while onReady below also fires
                    // when the selected tab is tapped again.
                    if (oldIndex > -1 && oldIndex != index) { // oldIndex -1 means nothing was selected yet
                        val oldTabSelected = tabs[oldIndex]
                        val oldModel = oldTabSelected.tag as? MenuItem
                        val isLeavingPlugin = oldModel?.plugin?.definition?.lifecycleListener
                        isLeavingPlugin?.onHide()
                    }
                }

                itemModel.plugin?.definition?.lifecycleListener?.onReady()

                menuService.indexSelected = index
                // The bounds check keeps a stale index from reaching items when the list has
                // shrunk.
                if (menuService.items.isNotEmpty() && menuService.items.size > index) {
                    val newViewModel = menuService.items[index]
                    if (!isEop) {
                        modulesProvider.analyticOverlayService.trackMenuItemClick(newViewModel)
                    }
                    modulesProvider.analyticOverlayService.overlayTrackEvents(newViewModel, false)
                }
            }
        // The first build uses the current items; later item changes rebuild the tabs through the
        // subscription below.
        rebuildTabs(menuService.items)
        addDisposable(menuService.itemsChange.subscribeInternal { items ->
            rebuildTabs(items)
        })

        addDisposable(menuService.indexSelectedChange.subscribeInternal { index: Int? ->
            if (index != null) {
                selectTab(index)
            }
        })

        var uiServiceSub: Subscription<*>? = null
        uiService?.let {
            uiServiceSub =
                it.tabletOverlayAnimationEnd?.subscribeInternal {
                    // After the tablet overlay animation ends, the selection is applied again only
                    // while the overlay is active, falling back to index 0.
                    if (uiService?.tabletOverlayActive == true) {
                        val selectedIndex = menuService.indexSelected
                        selectTab(selectedIndex ?: 0)
                    }
                }
        }
        addDisposable(uiServiceSub)
    }
}
