/*
 * Shows an EPG channel row with a title, a tagline, an optional channel logo and a schedule list.
 * Tapping a schedule item plays it for an authorized account, or otherwise asks the user to create
 * an account or sign in. bindPageEntry gets two activity-scoped view models and hands the picker
 * one to epg1ViewModel. Only then does it bind the views and subscribe, so the lateinit fields are
 * set only after it runs. The logo container opens the page's action and disables itself for the
 * system long animation time to absorb repeated taps.
 */
package axis.android.sdk.app.templates.pageentry.linear.ui.entry

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.adapter.DelegationAdapter
import app.config.Platform
import app.config.PlatformConfig
import com.todtv.tod.R
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import app.model3.PageEntry
import app.linear.epgfilter.EpgPickerViewModel
import app.linear.epgfilter.EpgListViewModel
import app.epg.list.ScheduledItemAdapter
import schedule.filter.loadLogo
import app.analytics.bridge.ViewClickInstrumentation
import epg.PageLinearEntryViewHolder
import app.util2.setTextOrHide
import app.linear.pages.LinearEpgPage

class Epg1ChannelEntryViewHolder(
    val containerView: View,
    fragment: Fragment,
    private val epg1ViewModel: LinearEpgPage,
    position: Int,
    pageEntry: PageEntry
) :
    PageLinearEntryViewHolder(containerView, fragment, epg1ViewModel, position, pageEntry) {

    /**
     * Assigned only in bindPageEntry; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var epgFilterVm: EpgPickerViewModel
    private lateinit var epgListViewModel: EpgListViewModel

    private val viewCache = mutableMapOf<Int, View?>()
    private val scheduleAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DelegationAdapter().apply {
            val helper = linearEntryViewModel.prepareItemConfigHelper()
            // The entry's custom fields are applied as list properties before the helper is given
            // to the delegate.
            helper.setItemListProperties(ListUtils.getCustomProperties(pageEntry.customFields))

            addDelegate(
                ScheduledItemAdapter(helper) {
                    epg1ViewModel.trackItemClick(
                        it.itemSummary,
                        epg1ViewModel.imageType3
                    )
                    // The click is tracked before the authorization check, so taps by users who
                    // are not authorized are also tracked.
                    if (epg1ViewModel.contentActions.accountActions.isAuthorized()) {
                        epg1ViewModel.playItem(it, getLoadingListener())
                    } else {
                        // On every platform except HUAWEI, a user who is not authorized is asked
                        // to create an account; on HUAWEI, the user is asked to sign in.
                        if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
                            epg1ViewModel.contentActions.accountActions.requestCreateAccount()
                        } else {
                            epg1ViewModel.contentActions.accountActions.requestSignIn()
                        }
                    }
                }
            )

            linearRecyclerView.adapter = this
        }
    }

    private fun findViewByIdCached(@IdRes id: Int): View? {
        // getOrPut treats a stored null as absent, so ids that resolve to no view are looked up
        // again on each call.
        return viewCache.getOrPut(id) { containerView.findViewById(id) }
    }

    private fun shouldDisplayLogo(): Boolean {
        // When the DISPLAY_LOGO property is absent, this returns true.
        return linearEntryViewModel.prepareItemConfigHelper()
            .rowProperties.getBooleanPropertyValue(PropertyKey.DISPLAY_LOGO, true)
    }

    override fun bindPageEntry(pageEntry: PageEntry) {
        super.bindPageEntry(pageEntry)
        // ViewModelProviders.of(activity) returns an existing instance for this activity when one
        // exists, and the factory runs only on first creation. The contentActions captured here
        // therefore only matter the first time.
        epgFilterVm = ViewModelProviders.of(
            pageFragment.requireActivity(),
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return EpgPickerViewModel(
                        pageFragment.requireActivity().application,
                        epg1ViewModel.contentActions
                    ) as T
                }
            }
        ).get(EpgPickerViewModel::class.java)
        epg1ViewModel.epgFilterViewModel = epgFilterVm

        // Because this view model is also activity-scoped, the pageEntry.list used at first
        // creation is kept for later binds in the same activity.
        epgListViewModel = ViewModelProviders.of(
            pageFragment.requireActivity(),
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return EpgListViewModel(
                        pageFragment.requireActivity().application,
                        epg1ViewModel.contentActions,
                        pageEntry.list
                    ) as T
                }
            }
        ).get(EpgListViewModel::class.java)
        // bindData and subscribe run only after both view models are assigned.
        bindData()
        subscribe()
    }

    fun restore() {
        // reset runs before bindLayout, and neither runs unless isRestorable is true.
        if (isRestorable()) {
            reset()
            bindLayout()
        }
    }

    // Set up views
    override fun bindData() {
        itemView.findViewById<TextView>(R.id.txtTitle)
            .setTextOrHide(linearEntryViewModel.title)
        itemView.findViewById<TextView>(R.id.txtSubtitle)
            .setTextOrHide(linearEntryViewModel.tagLine)

        (findViewByIdCached(R.id.logoContainer) as LinearLayout)
            .also { logoView ->
                logoView.setOnClickListener { onLogoClicked(logoView, this, it) }
            }

        if (shouldDisplayLogo()) {
            // The image value is cast to String, and any other type throws. With no "logo" entry,
            // the ImageView is left empty.
            (findViewByIdCached(R.id.channel_logo) as ImageView).setImageDrawable(null)
            pageEntry.images["logo"]?.let { imageUrl ->
                loadLogo(
                    itemView.context,
                    findViewByIdCached(R.id.channel_logo) as ImageView,
                    imageUrl as String
                )
            }
        } else {
            (findViewByIdCached(R.id.channel_logo) as ImageView)
                .setImageDrawable(null)
        }
    }

    /**
     * bindData passes this same holder, so the delayed task finds the container again through the
     * view cache.
     */
    private fun onLogoClicked(logoView: LinearLayout, holder: Epg1ChannelEntryViewHolder, v: View) {
        ViewClickInstrumentation.trackClick(v)
        // The container is disabled before onActionClick, so a second quick tap cannot fire the
        // action again until the delayed task enables it.
        logoView.isEnabled = false
        // Re-enable the view once the long animation time has passed
        logoView.postDelayed(
            {
                (holder.findViewByIdCached(R.id.logoContainer) as LinearLayout).isEnabled = true
            },
            logoView.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        )
        epg1ViewModel.onActionClick(logoView.context)
    }

    override fun refreshItems() {
        // An empty model list skips setItems, so the adapter keeps its previous items. The first
        // non-empty list is also what creates the adapter.
        linearEntryViewModel.linearUiModels.toMutableList()
            .takeIf { it.isNotEmpty() }
            ?.let { programList ->
                scheduleAdapter.setItems(programList)
            }
    }
}
