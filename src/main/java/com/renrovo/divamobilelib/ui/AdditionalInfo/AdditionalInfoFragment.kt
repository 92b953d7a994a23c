package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import java.util.ConcurrentModificationException

/**
 * Shows commentary from the push service as a list and lets a tapped entry move playback to that
 * entry's time. Items are merged, sorted and handed to a CommentaryAdapter. The list is rebuilt
 * whenever the commentary or the video capabilities change.
 */
class AdditionalInfoFragment : Fragment(), VisibilityAware {

    /**
     * Set only by newInstance and cleared in onDestroy; bindAdapter and updateList return early
     * while it is null.
     */
    private var modulesProvider: PlayerServiceHub? = null
    var listView: ListView? = null
    private var adapter: CommentaryAdapter? = null

    private var counter = 0

    companion object {
        @JvmStatic
        fun newInstance(modulesProvider: PlayerServiceHub): AdditionalInfoFragment {
            val fragment = AdditionalInfoFragment()
            fragment.modulesProvider = modulesProvider
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResourceIds.LayoutIds.fragment_additional_info, container, false)
        listView = view.findViewById(ResourceIds.Ids.additional_info_list)
        return view
    }

    /**
     * Removes every subscription this fragment registered under itself as key, then detaches the
     * adapter from the list before disposing it.
     */
    override fun onDestroy() {
        super.onDestroy()
        modulesProvider?.pushService?.commentaryItemsChange?.unsubscribe(this)
        modulesProvider?.pushService?.commentaryMostImportantItemsChange?.unsubscribe(this)
        modulesProvider?.videoMetadataService?.videoMetadataChange?.unsubscribe(this)
        adapter?.clickSubject?.unsubscribe(this)
        adapter?.multicamClickSubject?.unsubscribe(this)
        listView?.adapter = null
        adapter?.dispose()
        adapter = null
        modulesProvider = null
    }

    /**
     * The adapter is created only once, so each later resume just reattaches the same adapter.
     */
    override fun onResume() {
        super.onResume()
        bindAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With the parent's UI disabled, no items are loaded and no change events are subscribed,
        // so the list stays empty apart from what onResume binds.
        if (parentFragment is PlayerFragment && !(parentFragment as? PlayerFragment)!!.uiEnabled) return

        super.onViewCreated(view, savedInstanceState)

        updateList()

        modulesProvider?.pushService?.commentaryItemsChange?.subscribe(this) { updateList() }

        modulesProvider?.pushService?.commentaryMostImportantItemsChange?.subscribe(this) { updateList() }

        // The event carries a pair of metadata values; the list is rebuilt only when their
        // capabilities differ.
        modulesProvider?.videoMetadataService?.videoMetadataChange?.subscribe(this) { pair ->
            if (pair.first?.capabilities != pair.second?.capabilities) updateList()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {}

    /**
     * Needs both a view and a hub, so it does nothing before onCreateView or after onDestroy.
     */
    private fun bindAdapter() {
        if (view == null) return
        if (modulesProvider == null) return
        if (adapter == null) {
            adapter = CommentaryAdapter(modulesProvider!!, requireView().context)

            adapter?.clickSubject?.let { clickSubject ->
                clickSubject.observeOnUi(this) {
                    // Restart playback first when the end-of-play screen is showing
                    when (modulesProvider?.endOfPlayModule?.isVisible == true) {
                        // Restart, analytics reset, video-start report and play run in this order
                        // before the seek. collectData therefore reads the analytics after the
                        // reset.
                        true -> {
                            modulesProvider?.mediaPlayerService?.restart()
                            modulesProvider?.mediaPlayerAnalytics?.reset()
                            modulesProvider?.mediaPlayerAnalytics?.let { analytics ->
                                modulesProvider?.analyticsDispatcher?.trackVideoStart(analytics.collectData())
                            }
                            modulesProvider?.mediaPlayerService?.play()
                        }
                        else -> {}
                    }

                    // The seek target is the item's timecode plus the offset from its
                    // PlayByPlayBodyPbpCom body; a click with any other body type does not seek.
                    (it.bodyValue as? PlayByPlayBodyPbpCom)?.let { body ->
                        modulesProvider?.mediaPlayerService?.seekToDate(it.timecodeValue, body.seekOffsetValue)
                    }
                }
            }
        }

        listView?.adapter = adapter
    }

    private fun updateList() {
        if (modulesProvider == null) return

        bindAdapter()

        val orderedMostImportantItems = ArrayList<PlayByPlay>()
        // A null most-important list counts as empty, but commentaryItems is asserted non-null
        // with !!, so a null there throws.
        orderedMostImportantItems.addAll(modulesProvider?.pushService?.commentaryMostImportantItems ?: listOf())
        // Sorting uses PlayByPlay's own ordering on these copies, so the service's lists keep
        // their order.
        orderedMostImportantItems.sort()

        val orderedItems = ArrayList<PlayByPlay>()
        orderedItems.addAll(modulesProvider?.pushService?.commentaryItems!!)
        orderedItems.sort()

        // The empty state appears only when both lists are empty; a single item in either list
        // fills the adapter instead.
        if (orderedItems.size == 0 && orderedMostImportantItems.size == 0) {
            adapter?.showEmptyState()
        } else {
            // The flag is true for most important items and false for the rest. For example, 2
            // important and 3 regular items give 5 rows, with the 2 flagged rows first and each
            // group in its own sorted order.
            val items = orderedItems.map { CommentaryAdapter.CommentaryItem(false, it) }.toMutableList()
            // Most important items are listed before the regular ones
            val mostImportantItems = orderedMostImportantItems.map { CommentaryAdapter.CommentaryItem(true, it) }.toMutableList()
            mostImportantItems.addAll(items)
            try {
                adapter?.setItems(mostImportantItems)
            } catch (e: ConcurrentModificationException) {
                e.printStackTrace()
            }
        }
    }
}
