/*
 * Shows the device list. In onViewCreated it builds DeviceManagementViewModel through a custom
 * factory, asks it to load devices, and wires a RecyclerView whose adapter takes three delegates
 * that share that view model. It also binds the progress layout to the view model as its
 * presenter. Each devices emission is pushed into the adapter and hides the progress bar. When the
 * adapter was empty beforehand, a one-shot pre-draw listener staggers an appear animation over the
 * visible rows.
 */
package app.devices

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerProgressBinding
import app.util2.hide
import app.util2.observeNonNull
import axis.android.sdk.client.content.ContentActions
import browse.BaseBrowseFragment
import com.todtv.tod.R
import devicemanagement.adapter.DeviceListItemDelegate
import devicemanagement.adapter.DeviceManagementAdapter
import devicemanagement.adapter.DeviceRenameDelegate
import devicemanagement.adapter.DeviceStatsDelegate

class DeviceManagementFragment : BaseBrowseFragment() {

    lateinit var deviceManagementViewModel: DeviceManagementViewModel
    /**
     * Must be assigned before onViewCreated, because the view model factory reads it there; an
     * unset value throws UninitializedPropertyAccessException.
     */
    lateinit var contentActions: ContentActions

    private lateinit var deviceAdapter: DeviceManagementAdapter
    /**
     * Looked up again through requireView on every read, so it only works while the fragment has a
     * view.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

    private fun setupRecyclerView(view: RecyclerView, viewModel: DeviceManagementViewModel) {
        view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = DeviceManagementAdapter()
            .apply {
                addDelegate(DeviceListItemDelegate(viewModel))
                addDelegate(DeviceRenameDelegate(viewModel))
                addDelegate(DeviceStatsDelegate(viewModel))
                // Kept so the devices observer can check the item count and replace the items.
                deviceAdapter = this@apply
            }
        view.addItemDecoration(
            DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL).apply {
                // If the drawable does not resolve, the decoration keeps its default divider.
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.device_management_item_divider
                )?.let { setDrawable(it) }
            }
        )
    }

    private fun scheduleListAnimation() {
        recyclerView.viewTreeObserver?.let { viewTreeObserver ->
            if (!viewTreeObserver.isAlive) {
                return@let
            }
            viewTreeObserver.addOnPreDrawListener(ListAppearPreDrawListener(viewTreeObserver, this))
        }
    }

    /**
     * Starts the appear animation on each visible list row before the next draw.
     */
    class ListAppearPreDrawListener(
        private val observer: ViewTreeObserver,
        private val fragment: DeviceManagementFragment
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            if (!observer.isAlive) {
                return true
            }

            // Removed before animating so the rows animate on this one draw only, not on every
            // later frame.
            observer.removeOnPreDrawListener(this)
            val childCount = fragment.recyclerView.childCount
            (0 until childCount).forEach { index ->
                AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.list_view_appear)?.let { animation ->
                    animation.fillAfter = true
                    // Rows start 30 ms apart: index 0 at 0 ms, index 3 at 90 ms.
                    animation.startOffset = 30L * index
                    fragment.recyclerView.getChildAt(index).startAnimation(animation)
                }
            }
            return true
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_device_management

    override fun getToolbar(): Toolbar? {
        return view?.findViewById(R.id.toolbar)
    }

    override fun initViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory passes axisApp and contentActions into the view model constructor; the
        // provider calls it only when it holds no instance for this fragment yet.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DeviceManagementViewModel(axisApp, contentActions) as T
            }
        }

        val viewModelProvider = ViewModelProviders.of(this, factory)
        deviceManagementViewModel = viewModelProvider.get(DeviceManagementViewModel::class.java)
        deviceManagementViewModel.loadDevices(false)

        setupRecyclerView(recyclerView, deviceManagementViewModel)

        DataBindingUtil.bind<RecyclerProgressBinding>(view)?.setPresenter(deviceManagementViewModel)

        deviceManagementViewModel.devices
            .observeNonNull(viewLifecycleOwner) { devices ->
                val shouldAnimateListDisplay = deviceAdapter.itemCount == 0
                deviceAdapter.setItems(devices)
                if(shouldAnimateListDisplay) {
                    scheduleListAnimation()
                }
                // Every emission hides the progress bar, an empty list included.
                requireView().findViewById<View>(R.id.progressBar).hide()
            }
    }
}
