/*
 * Shows a picker dialog whose list is chosen by the mode in its arguments: dates, filters or
 * secondary filters. All modes share one EpgPickerViewModel scoped to the activity, observe that
 * mode's LiveData, and push each list into EpgListAdapter and one separator decoration. When a
 * filter list is emitted, the view model's scrollPosition decides whether to open the secondary
 * picker or close every picker through the parent EpgFragment, and is then reset to -1. The close,
 * dismiss-area and back clicks call applyDefaultFilter(true) before asking the parent to dismiss,
 * so the fragment must be a child of EpgFragment.
 */
package app.epg

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.todtv.tod.R.id as ResourceIds
import app.linear.SeparatorItemDecoration
import app.linear.epgfilter.EpgPickerListItemViewState
import app.linear.epgfilter.EpgPickerViewModel
import app.ui2.ViewUtils
import app.util2.FragmentArgumentDelegate
import app.util2.observeNonNull
import axis.android.sdk.client.content.ContentActions
import com.todtv.tod.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class EpgDialogFragment : DialogFragment() {

    /**
     * Picks the list: 0 dates, 1 filters, 2 secondary filters; null or any other value leaves the
     * title, list and back button as the layout has them.
     */
    var listBundleKey: Int? by FragmentArgumentDelegate()
    /**
     * Shown as the title only in mode 2; newInstance passes an empty string when none is given.
     */
    var secondaryFilterName: String? by FragmentArgumentDelegate()

    /**
     * Assigned in onViewCreated, which runs before onResume reads it.
     */
    lateinit var vm: EpgPickerViewModel
    @Inject lateinit var contentActions: ContentActions


    /**
     * Created on the first emitted list, because it needs both the RecyclerView and that first
     * list of states.
     */
    lateinit var epgAdapterDecorator: SeparatorItemDecoration

    private val epgAdapter = EpgListAdapter()
    override fun onAttach(context: Context) {
        // Injecting first means contentActions is set before the view model factory in
        // onViewCreated reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.epg_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        vm.refreshIfDayChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty; lists arrive only after observeFilterMode subscribes.
        requireView().findViewById<RecyclerView>(ResourceIds.epgList).adapter = epgAdapter
        setupClickListeners()

        // Scoping to the activity lets the date, filter and secondary pickers share one instance,
        // so a choice made in one dialog is seen by the next; the factory runs only when the
        // activity holds no instance yet.
        vm = ViewModelProviders.of(requireActivity(), object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = EpgPickerViewModel(requireActivity().application, contentActions) as T
        }).get(EpgPickerViewModel::class.java)

        // Must run after vm is assigned, since every branch subscribes to vm's LiveData.
        observeFilterMode()
    }

    private fun bindViewStates(viewStates: List<EpgPickerListItemViewState>) {
        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.epgList)
        epgAdapter.submitList(viewStates)
        // Adding a decoration on every emission would stack separators; later emissions only hand
        // the new states to the existing one.
        if (::epgAdapterDecorator.isInitialized.not()) {
            epgAdapterDecorator = SeparatorItemDecoration(recyclerView, viewStates)
            recyclerView.addItemDecoration(epgAdapterDecorator)
        } else {
            epgAdapterDecorator.setViewStates(viewStates)
        }
    }

    private fun observeFilterMode() {
        // 0: date picker, 1: filter picker, 2: secondary filter picker
        when (listBundleKey) {
            0 -> {
                requireView().findViewById<TextView>(ResourceIds.dialogTitle).text = getString(R.string.epg_date_picker_title)
                vm.dayItems.observeNonNull(viewLifecycleOwner) {
                    bindViewStates(it)
                }
                requireView().findViewById<ImageView>(ResourceIds.backButton).visibility = View.INVISIBLE
            }
            1 -> {
                requireView().findViewById<TextView>(ResourceIds.dialogTitle).text = getString(R.string.epg_filter_picker_title)
                vm.filterItems.observeNonNull(viewLifecycleOwner) {
                    // Navigation is checked before binding, so a pending scrollPosition acts on
                    // this emission and is cleared before the next.
                    handleFilterSelection()
                    bindViewStates(it)
                }
                requireView().findViewById<ImageView>(ResourceIds.backButton).visibility = View.INVISIBLE
            }
            2 -> {
                requireView().findViewById<TextView>(ResourceIds.dialogTitle).text = secondaryFilterName
                vm.subFilterItems.observeNonNull(viewLifecycleOwner) {
                    handleFilterSelection()
                    bindViewStates(it)
                }
                // Back is visible only here, because it returns from the secondary picker to the
                // filter picker.
                requireView().findViewById<ImageView>(ResourceIds.backButton).visibility = View.VISIBLE
            }
        }
    }

    private fun handleFilterSelection() {
        // scrollPosition works as a one-shot signal: 1 opens the secondary picker titled with the
        // selected filter's itemTitle, or "" when nothing is selected; 2 closes every picker; any
        // other value does nothing. Each branch resets it to -1, so a later emission does not
        // navigate again.
        when (vm.scrollPosition.value) {
            1 -> {
                resetFilterMode()
                (parentFragment as EpgFragment).showSecondaryFilterPicker(vm.selectedFilterItem.value?.itemTitle
                        ?: "")
            }
            2 -> {
                resetFilterMode()
                (parentFragment as EpgFragment).dismissAllPickers()
            }
            else -> {
                resetFilterMode()
            }
        }
    }

    private fun resetFilterMode() {
        vm.scrollPosition.value = -1
    }

    private fun setupClickListeners() {
        val clickListener: (View) -> Unit = {
            vm.applyDefaultFilter(true)
            (parentFragment as EpgFragment).dismissAllPickers()
        }
        // Close and an outside tap do the same thing: reapply the default filter and close every
        // picker.
        requireView().findViewById<ImageView>(ResourceIds.closeButton).setOnClickListener(clickListener)
        // The safe call skips the listener when the layout has no dismissArea view.
        requireView().findViewById<View>(ResourceIds.dismissArea)?.setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(ResourceIds.backButton).setOnClickListener {
            vm.applyDefaultFilter(true)
            (parentFragment as EpgFragment).dismissSecondaryFilterPicker()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { window ->
            val isRTL = ViewUtils.isRtl(window.context)
            val attr = window.attributes
            // The window animation style follows the layout direction, so the panel moves in from
            // the matching side.
            attr.windowAnimations = if (isRTL) {
                R.style.EPGDialogFragmentThemeRtl
            } else {
                R.style.EPGDialogFragmentThemeLtr
            }
            // On tablets the dialog is a full-height panel as wide as its content, pinned to START
            // in RTL and END otherwise, and it closes on outside taps; on phones it fills the
            // screen.
            if (ViewUtils.isTablet(window.context)) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
                dialog?.setCanceledOnTouchOutside(true)
                window.setGravity(if (isRTL) Gravity.START else Gravity.END)
            } else {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

            }
            window.setBackgroundDrawable(null)
            // With the window background cleared, the decor view's black_four color is the only
            // backdrop behind the layout.
            window.decorView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black_four))

        }
    }

    companion object {
        /**
         * epgFilterMode becomes listBundleKey, so it must be 0, 1 or 2 to show a list.
         */
        fun newInstance(epgFilterMode: Int, secondaryFilterName: String = ""): EpgDialogFragment {
            return EpgDialogFragment().also {
                it.listBundleKey = epgFilterMode
                it.secondaryFilterName = secondaryFilterName
            }
        }
    }
}
