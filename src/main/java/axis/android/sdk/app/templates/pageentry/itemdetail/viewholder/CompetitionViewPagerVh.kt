/*
 * Displays a competition's stages as pages of a ViewPager, with a stage selector. The selector is
 * a Spinner when ViewUtils.isTablet is false and a TabLayout otherwise. The view model must be
 * given through setViewModel before onViewCreated and bindData, because both read it.
 * onViewCreated binds views, adds the pager and wires the selector; bindData fills the pager
 * adapter, the title and the spinner choices, then applies any deep-linked stage. On tablets two
 * one-shot global layout listeners run in turn: the first links the tabs to the pager after
 * layout, and the second styles the tab margins once the tabs exist.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import axis.android.sdk.client.rx.RxEventBus
import axis.android.sdk.client.ui.widget.CustomViewPager
import axis.log.LogManager
import app.ui2.ViewUtils
import app.util2.hide
import app.listing.EntryPagerAdapter
import app.ui.entries.BaseEntry
import app.pager.PagerItem
import app.detail2.ContentItemViewModel
import competition.CompetitionPagerAdapter
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.todtv.tod.R
import base.BaseViewPagerViewHolder
import java.text.MessageFormat

@SuppressLint("RestrictedApi")
open class CompetitionViewPagerVh(
    itemView: View,
    fragment: Fragment,
    competitionDetailViewModel: ContentItemViewModel,
    viewType: Int) :
    BaseViewPagerViewHolder<ContentItemViewModel>(itemView, fragment, viewType, competitionDetailViewModel) {
    /**
     * Holds the same view model as the base class, typed as ContentItemViewModel; it is filled in
     * setViewModel, and reading it earlier throws.
     */
    private lateinit var competitionDetailViewModel: ContentItemViewModel

    @JvmField @BindView(R.id.rootView) protected var rootView: View? = null
    @JvmField @BindView(R.id.spn_stage_selector) protected var spnStageSelector: Spinner? = null
    @JvmField @BindView(R.id.tab_stage_selector) protected var tabStageSelector: TabLayout? = null
    @JvmField @BindView(R.id.txt_row_title) protected var rowTitle: TextView? = null

    companion object {
        private val TAG = CompetitionViewPagerVh::class.java.simpleName
    }


    override fun bindData() {
        val entryList: List<PagerItem> = competitionDetailViewModel.buildEntryList()
        // With no stages the whole row is hidden and no adapter is made.
        if (entryList.isEmpty()) {
            rootView?.let { it.hide() }
            return
        }
        // An adapter already on the pager is kept as is, so the freshly built entryList only
        // reaches a newly created CompetitionPagerAdapter.
        entryAdapter = viewPager.getAdapter() as? EntryPagerAdapter
        if (null == entryAdapter) {
            entryAdapter = CompetitionPagerAdapter(fragment.parentFragmentManager, entryList)
            viewPager.adapter = entryAdapter
        }
        rowTitle?.text = competitionDetailViewModel.title
        if (isOnline()) {
            setupSpinnerAdapter()
        }
        selectDeepLinkStage()
    }

    override fun setViewModel(entryVm: BaseEntry) {
        super.setViewModel(entryVm)
        // The as cast throws if the entry is of another type.
        this.competitionDetailViewModel = entryVm as ContentItemViewModel
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Views must be bound first because addPagerView and setupStageSelector use them; the
        // pager is inflated later and is found with findViewById instead.
        ButterKnife.bind(this, itemView)
        addPagerView()
        setupStageSelector()
    }

    override fun releaseResources() {
        // Nothing to recycle
    }

    protected fun isOnline(): Boolean {
        // Returns true exactly when ViewUtils.isTablet is false; callers use it to choose the
        // spinner over the tabs.
        return !ViewUtils.isTablet(itemView.context)
    }

    protected fun setupSpinnerAdapter() {
        // The adapter is created once; later binds keep the existing adapter and its titles.
        if (spnStageSelector?.adapter == null) {
            val adapter: ArrayAdapter<String?> =
                ArrayAdapter<String?>(itemView.context, R.layout.bein_spinner_item, competitionDetailViewModel.groupTitles)
            adapter.setDropDownViewResource(R.layout.group_spinner_dropdown_item)
            spnStageSelector?.adapter = adapter
        }
    }

    protected fun selectDeepLinkStage() {
        // A selected index of zero or more means a stage was already picked, so the deep link is
        // skipped.
        if (competitionDetailViewModel.selectedIndex >= 0) {
            return
        }
        val position: Int = competitionDetailViewModel.groupDeepLinkItem
        // Page 0 is already the pager's default, so only other positions move the pager, without
        // animation.
        if (position != 0) {
            viewPager.setCurrentItem(position, false)
            if (isOnline()) {
                val adapterCount: Int = spnStageSelector?.adapter?.count ?: 0
                // Example: deep link 3 with 5 spinner entries selects entry 3; with 2 entries the
                // spinner falls back to entry 0 and an error is logged, while the pager stays on
                // page 3.
                if (adapterCount > position) {
                    spnStageSelector?.setSelection(position)
                } else {
                    spnStageSelector?.setSelection(0)
                    LogManager.getDefaultLogger()
                        .error(
                            TAG,
                            MessageFormat.format(
                                "Stage deep link aborted : Stage count in spinner is less than the stage item returned - {0}",
                                position
                            )
                        )
                }
            }
        }
    }

    protected fun setupStageSelector() {
        if (isOnline()) {
            // spinner for mobile
            spnStageSelector?.visibility = View.VISIBLE
            tabStageSelector?.visibility = View.GONE
            // While set, the listener ignores the next selection callback, such as the one the
            // Spinner sends for its first selection; the listener clears the flag after every
            // call.
            competitionDetailViewModel.isResumed = true
            spnStageSelector?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    if (!competitionDetailViewModel.isResumed) {
                        // When offline the pager is not moved; an error dialog is posted and the
                        // spinner returns to the stage stored by setScrollOffset.
                        if (competitionDetailViewModel.isConnected) {
                            viewPager.setCurrentItem(position)
                            // Stores the stage index so a later offline selection can return to
                            // it.
                            competitionDetailViewModel.setScrollOffset(position)
                        } else {
                            RxEventBus.getInstance()
                                .postShowErrorMessageResDialogEvent(
                                    Pair(R.string.dlg_title_offline_no_connection, R.string.dlg_msg_offline_limited_browsing)
                                )
                            spnStageSelector?.setSelection(competitionDetailViewModel.getScrollOffset())
                        }
                    }
                    competitionDetailViewModel.isResumed = false
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    // do nothing
                }
            }
        } else {
            // tab for tablet
            spnStageSelector?.visibility = View.GONE
            // The tabs are linked only after the pager's next layout pass.
            viewPager.viewTreeObserver.addOnGlobalLayoutListener(PagerSetupListener(viewPager, this))
        }
    }

    protected fun styleTabMargins(tabLayout: TabLayout) {
        val inflater: LayoutInflater = LayoutInflater.from(tabLayout.context)
        // Each tab gets the stage_tab_layout custom view and an end margin; the tab views are read
        // as children of the TabLayout's first child, with child i matching tab i.
        for(i in 0 until tabLayout.tabCount){
            val tab = tabLayout.getTabAt(i)
            tab?.let{
                tab.customView = inflater.inflate(R.layout.stage_tab_layout, null)
            }
            val margin = tabLayout.resources.getDimensionPixelSize(R.dimen.stage_tab_margin_end)
            val p = tabLayout.getChildAt(0) as ViewGroup
            val params = p.getChildAt(i).layoutParams as? ViewGroup.MarginLayoutParams
            params?.let {
                params.setMargins(0, 0, margin, 0)
            }
        }
    }

    protected fun addPagerView() {
        // Inflated without a parent and appended to itemView, so the pager becomes the last child
        // of the row.
        val pagerView: View = LayoutInflater.from(itemView.context).inflate(R.layout.group_pager_layout, null)
        (itemView as ViewGroup).addView(pagerView)
        viewPager = itemView.findViewById(R.id.group_container_view_pager)
        // Called with false; the selectors move the pager with setCurrentItem.
        viewPager.setPagingEnabled(false)
    }

    class TabMarginListener(private val view: View, private val vh: CompetitionViewPagerVh) : ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            // Removed first so the margins are applied once, not on every later layout.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            vh.styleTabMargins(view as TabLayout)
        }
    }
    class PagerSetupListener(private val view: View, private val vh: CompetitionViewPagerVh) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Removed before linking so the tabs are set up only once.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val pager = view as CustomViewPager
            vh.tabStageSelector?.let {
                // setupWithViewPager builds one tab per page of the pager's adapter.
                it.setupWithViewPager(pager)
                it.visibility = View.VISIBLE
                // Margins are styled after the new tabs have been laid out.
                it.viewTreeObserver.addOnGlobalLayoutListener(TabMarginListener(it, vh))
            }
        }
    }


}
