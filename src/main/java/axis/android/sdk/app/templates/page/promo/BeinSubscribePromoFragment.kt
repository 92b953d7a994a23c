/*
 * Shows a subscription promo page on top of CategoryFragment and swaps the toolbar's drawer and
 * search items for a single close action that navigates up. Each time the options menu is built,
 * the fragment checks a billing flag in the config's custom fields. When billing is off, it hides
 * the list and title and shows a maintenance message instead. Three picker tabs (event, monthly,
 * yearly) behave as a single-choice selector: a click highlights the chosen tab, clears the
 * others, toggles the yearly and cancel hints, and then forwards the click to a listener the host
 * registers through the setter methods. Those listeners are read at click time, so they can be set
 * before or after the views are set up.
 */
package axis.android.sdk.app.templates.page.promo

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.CommonUtils
import app.resource.DetailsCallback
import app.resource.Flaggable
import app.util.CustomFields
import axis.android.sdk.app.home.ui.MainActivity
import axis.android.sdk.app.templates.page.category.CategoryFragment
import axis.android.sdk.client.page.PageRoute
import axis.android.sdk.client.ui.NavigationManager
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.uicomponents.widget.StartDrawableTextView
import butterknife.BindView
import com.todtv.tod.R
import java.util.Locale

class BeinSubscribePromoFragment : CategoryFragment(),Flaggable {

    lateinit var navigationManager: NavigationManager
    private var mainActivity: MainActivity? = null
    /**
     * Emptied in onDestroyView, so no View from a destroyed layout is kept past the view's
     * lifetime.
     */
    var viewCache = mutableMapOf<Int, View>()
    private var eventPickerListener: View.OnClickListener? = null
    private var monthlyPickerListener: View.OnClickListener? = null
    private var yearPickerListener: View.OnClickListener? = null
    /**
     * Only its language code is used, compared against the session language to pick the Arabic or
     * the English event-tab label.
     */
    private val arabicLocale = Locale.forLanguageTag("ar")
    @BindView(R.id.content_layout) lateinit var contentLayout : RelativeLayout
    @BindView(R.id.title) lateinit var title : TextView
    @BindView(R.id.tod_packages_holder) lateinit var todPackagesHolder : LinearLayout
    @BindView(R.id.txt_empty_promo) lateinit var emptyPromoMessage : TextView
    @BindView(R.id.nested_list) lateinit var nestedList : NestedScrollView
    @BindView(R.id.maintenance_message) lateinit var maintenance_message : TextView
    /**
     * Unlike the other bound views this one is nullable, and every use below goes through a safe
     * call.
     */
    @JvmField @BindView(R.id.event_picker) var eventPicker : TextView? = null
    @BindView(R.id.yearly_hint) lateinit var yearly_hint : TextView
    @BindView(R.id.cancel_hint) lateinit var cancelHint : StartDrawableTextView
    @BindView(R.id.monthly_picker) lateinit var monthlyPicker : TextView
    @BindView(R.id.yearly_picker) lateinit var yearPicker : TextView

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A null general block reaches CommonUtils.isBillingEnabled as null custom fields, and that
     * call's result alone decides the outcome.
     */
    private fun isPromoEnabled():Boolean{
        val general = pageViewModel.contentActions.getConfigActions().getConfigModel().general
        return CommonUtils.isBillingEnabled(general?.getCustomFields())
    }

    override fun isFlagged(): Boolean = false

    /**
     * Resets only when the attached activity implements DetailsCallback; with any other host, or
     * after detach, it does nothing.
     */
    fun goBack() {
        if (mainActivity is DetailsCallback) {
            (mainActivity as DetailsCallback).reset()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_subscribe_promo_bein

    fun setEventPickerClickListener(onClickListener: View.OnClickListener ){
        eventPickerListener = onClickListener
    }

    fun setMonthlyPickerClickListener(onClickListener: View.OnClickListener ){
        monthlyPickerListener = onClickListener
    }

    fun setYearPickerClickListener(onClickListener: View.OnClickListener ){
        yearPickerListener = onClickListener
    }

    /**
     * Only asks a MainActivity host to show its Play Store error; with any other host nothing
     * happens.
     */
    fun openHome() {
        (requireActivity() as? MainActivity)?.showPlayStoreError()
    }

    /**
     * The host must be an AppCompatActivity or the cast throws, and navigationManager is lateinit,
     * so it must be assigned before this runs or the access throws.
     */
    public override fun navigateUp() {
        val appCompatActivity = requireActivity() as AppCompatActivity
        navigationManager.onUpNavigation(appCompatActivity, appCompatActivity.supportFragmentManager)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a MainActivity.
        mainActivity = context as MainActivity?
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        setupMenu(menu, pageViewModel.pageRoute)
        // The maintenance state is only ever applied here, never reverted, so a later menu rebuild
        // with billing enabled does not restore the list.
        if (!isPromoEnabled()) {
            nestedList.visibility = View.GONE
            title.visibility = View.GONE
            maintenance_message.visibility= View.VISIBLE
        }

    }

    /**
     * Hides the drawer and search items when the menu has them, then adds a close item that is
     * always on the bar. Its click calls navigateUp and returns true to consume the event.
     */
    override fun setupMenu(menu: Menu?, route: PageRoute?) {
        if (menu != null) {
            val drawerMenuItem = menu.findItem(R.id.action_drawer)
            if (drawerMenuItem != null) {
                drawerMenuItem.setVisible(false)
            }

            val searchMenuItem = menu.findItem(R.id.action_search)
            if (searchMenuItem != null) {
                searchMenuItem.isVisible = false
            }

            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.material_drawer_close)
                    ?.setIcon(R.drawable.ic_close)
                    ?.setOnMenuItemClickListener {
                        navigateUp()
                        true
                    }
                    ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun setupViews() {
        super.setupViews()
        // This layout manager refuses vertical scrolling, so the list never scrolls by itself.
        listView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Monthly and yearly tabs always get click handlers here, while the event tab is
        // configured only when the general config exists.
        setCancelHintAndButtons()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        // The activity reference is dropped before the base detach, so nothing here keeps the
        // detached activity reachable.
        mainActivity = null
        super.onDetach()
    }

    /**
     * Selects the monthly tab: it clears the event and yearly highlights, shows both hints, and
     * then forwards the click to the registered listener, if any.
     */
    private fun onMonthlyPickerClicked(view: View?) {
        yearly_hint.visibility = View.VISIBLE
        eventPicker?.background = null
        yearPicker.background = null
        cancelHint.visibility = View.VISIBLE
        this.monthlyPicker.background = context?.getDrawable(R.drawable.subscription_picker_select_bg)
        monthlyPickerListener?.onClick(view)
    }

    private fun onYearPickerClicked(view: View?) {
        yearly_hint.visibility = View.VISIBLE
        eventPicker?.background = null
        monthlyPicker.background = null
        cancelHint.visibility = View.VISIBLE
        this.yearPicker.background = context?.getDrawable(R.drawable.subscription_picker_select_bg)
        yearPickerListener?.onClick(view)
    }

    /**
     * The inverse of the monthly and yearly handlers: selecting the event tab hides both hints,
     * since they apply only to the plan tabs.
     */
    private fun onEventPickerClicked(view: View?) {
        yearly_hint.visibility = View.GONE
        yearPicker.background  = null
        monthlyPicker.background = null
        cancelHint.visibility = View.GONE
        eventPicker?.background = context?.getDrawable(R.drawable.subscription_picker_select_bg)
        eventPickerListener?.onClick(view)
    }

    private fun setCancelHintAndButtons() {
        // If the general block is null, the event tab keeps its layout text and gets no click
        // listener.
        val general = pageViewModel.contentActions.configActions.configModel.general
        general?.let {
            // Normalising through Locale keeps only the language part, so a session code like
            // "ar-SA" yields "ar" and matches arabicLocale.
            val currentLanguage = Locale.forLanguageTag(pageViewModel.sessionManager.languageCode).language
            val eventOffer = if (arabicLocale.language == currentLanguage) {
                CustomFields.getCustomString(it.customFields, PropertyKey.PROMO_EVENT_TAB_AR.toString())
            } else {
                CustomFields.getCustomString(it.customFields, PropertyKey.PROMO_EVENT_TAB_EN.toString())
            }
            // Initial state: no tab highlighted and both hints hidden until a tab is tapped.
            cancelHint.visibility = View.GONE
            eventPicker?.text = eventOffer
            yearly_hint.visibility = View.GONE
            eventPicker?.setOnClickListener {
                onEventPickerClicked(it)
            }
        }
        monthlyPicker.setOnClickListener {
            onMonthlyPickerClicked(it)
        }
        yearPicker.setOnClickListener {
           onYearPickerClicked(it)
       }
    }
}
