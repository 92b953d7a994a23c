package app.injection

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.ViewClickInstrumentation
import app.auth.azure.AzureAuthenticationHelper
import com.todtv.tod.R.id as ResourceIds
import app.resource.DetailsCallback
import app.util2.observeNonNull
import axis.android.sdk.app.home.ui.MainActivity
import axis.log.LogManager
import browse.BaseBrowseFragment
import com.google.android.material.appbar.AppBarLayout
import com.todtv.tod.R

class PartnerSignInFragment : BaseBrowseFragment() {

    lateinit var partnerSignInViewModel: PartnersViewModel
    private var activity: MainActivity? = null

    /**
     * Selects registration on the host, when it implements DetailsCallback, before going back.
     */
    private fun navigateBack() {
        (activity as? DetailsCallback)?.select(AzureAuthenticationHelper.AzureAction.REGISTRATION)
        (activity)?.onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; any other context throws ClassCastException here.
        activity = context as MainActivity
    }

    override fun getLayoutId() = R.layout.fragment_partner_signin

    override fun getToolbar(): Nothing? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared so no reference to the activity is kept after detaching.
        activity = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(requireView().findViewById(ResourceIds.recyclerView))
        requireView().findViewById<ImageView>(ResourceIds.backButton).setOnClickListener { onBackClick(it) }
        requireView().findViewById<AppBarLayout>(ResourceIds.appBarLayout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                onOffsetChanged(
                    appBarLayout,
                    verticalOffset
                )
            })
        // Observed with the view lifecycle, so updates stop after onDestroyView; each emitted list
        // builds a fresh adapter.
        partnerSignInViewModel.partnerList.observeNonNull(viewLifecycleOwner) { list ->
            requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter =
                PartnerListAdapter(list, ::itemClickListener)
        }
    }

    override fun initViews() {
        // The TV providers that the config's partner list names (none when the config names no list).
        partnerSignInViewModel.loadPartners()?.subscribe({ }, { logCommonError(it) })?.let { disposables.add(it) }
    }

    private fun setupRecyclerView(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Partner rows set the host's expanded state from isPartner for that item; the placeholder
     * footer navigates back.
     */
    private fun itemClickListener(item: BasePartnerViewState) {
        when (item) {
            is PartnerViewState -> (activity as? DetailsCallback)?.setExpanded(
                with(partnerSignInViewModel) {
                    item.item.isPartner
                }
            )
            is PlaceholderItem -> navigateBack()
            else -> LogManager.getDefaultLogger()
                .error("Unhandled BasePartnerViewState type in PartnerSignInFragment.itemClickListener")
        }
    }

    /**
     * Records the click for analytics before delegating to the activity's back handling.
     */
    private fun onBackClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        activity?.onBackPressed()
    }

    private fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

        val range = appBarLayout.totalScrollRange
        val offset = if (range == 0) 0 else -verticalOffset * 100 / range
        val toolbar: Toolbar? =
            (requireView().findViewById<Toolbar>(ResourceIds.toolbar))
        if (offset > 20)
            toolbar?.animate()?.alpha(0f)
        else toolbar?.animate()?.alpha(1f)
    }
}
