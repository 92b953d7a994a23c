/*
 * Fragment that shows one list of videos: a video list, an end-of-play list without the current
 * video, or a multistream list. Item taps become analytics calls and video switches. The companion
 * builder hands it the shared service hub, an optional list service, its menu index and its type.
 * The view lifecycle then builds the adapter, fills it from the list for its type and subscribes
 * to the hub's change events. Polling of the matching service is started only when the menu's
 * selected index equals this fragment's index, and is stopped on pause, on destroy and when the
 * tablet overlay turns off. Subscriptions are kept in one list and disposed when the view or the
 * fragment goes away.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.clean.getMessageOrPlaceholder
import app.logging2.Logger
import app.mrss.MRSSModel
import com.renrovo.divacorelib.models.VideoListBehaviour
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.databinding.ItemListBinding
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.VideoListService
import com.renrovo.divamobilelib.services.VideoSwitchType
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class ListFragmentFactory() : Fragment(), VisibilityAware {

    // Unset in a page that the fragment manager recreates, as the player's services are not kept:
    // that page takes itself out, and the menu builds it again.
    lateinit var modulesProvider: PlayerServiceHub

    /**
     * Used by newInstance. The fragment manager instead uses the no-argument primary constructor,
     * which leaves modulesProvider unset.
     */
    constructor(modulesProvider: PlayerServiceHub) : this() {
        this.modulesProvider = modulesProvider
    }

    companion object {
        @JvmStatic
        fun newInstance(type: ListFragmentType, modulesProvider: PlayerServiceHub, videolist: VideoListClean?,
                        initialIndex: Int, index: Int): ListFragmentFactory {
            // Without a video list the fragment keeps a null service, so VIDEOLIST and EOP show
            // the empty state and their polling calls do nothing.
            val f = ListFragmentFactory(modulesProvider)
            if (videolist != null)
                f.videoListService = VideoListService(modulesProvider.stringResolverService, videolist)
            f.initialIndex = initialIndex
            // selectedIndex is the menu position this fragment occupies; updatePollingState
            // compares it with the menu's selected index.
            f.selectedIndex = index
            f.listType = type
            return f
        }
    }

    var videoListService: VideoListService? = null
    private var initialIndex = 0
    private var adapter: VideoListAdapter? = null
    /**
     * Set in onCreateView; on phones a tapped list item switches video only after a 500 ms delay.
     */
    private var isTablet = false
    var subscriptions: MutableList<Disposable> = mutableListOf()
    private var videoListClean: VideoListClean? = null
    lateinit var binding: ItemListBinding
    private var selectedIndex = -1
    private var listType = ListFragmentType.VIDEOLIST

    /** Videos currently shown in this list, depending on the list type. */
    private fun displayedVideos(): List<MRSSModel> = when (listType) {
        // For EOP the current video is dropped, e.g. a list with ids a, b, c while b plays shows a
        // and c.
        ListFragmentType.EOP ->
            videoListService?.videoListModel?.filter { it.idText != modulesProvider.uiService.currentVideoId } ?: emptyList()
        // MULTISTREAM reads from the hub's multistream service, not from videoListService.
        ListFragmentType.MULTISTREAM -> modulesProvider.multistreamService.videoListModel
        ListFragmentType.VIDEOLIST -> videoListService?.videoListModel ?: emptyList()
    }

    /** Starts polling when this fragment's index is the selected menu index, stops it otherwise. */
    private fun updatePollingState() {
        // Uses the menu's indexSelected when set, else actualIndex if it is not negative, else 0;
        // e.g. indexSelected null and actualIndex -1 give 0, so the fragment at index 0 polls.
        val actualIndex = modulesProvider.menuService.indexSelected ?: if (modulesProvider.menuService.actualIndex >= 0) modulesProvider.menuService.actualIndex else 0
        if (actualIndex == selectedIndex) {
            if (listType == ListFragmentType.MULTISTREAM) modulesProvider.multistreamService.startPolling()
            else videoListService?.pollingStart()
        } else {
            if (listType == ListFragmentType.MULTISTREAM) modulesProvider.multistreamService.stopPolling()
            else videoListService?.pollingStop()
        }
    }

    private fun setupAdapter() {
        // The adapter is built once and kept across view recreations; each new view only attaches
        // it again below.
        if (adapter == null) {
            adapter = VideoListAdapter(modulesProvider, requireContext(), listType, videoListService?.videoList).apply {
                setOnVideoClickListener(object : VideoListAdapter.OnVideoClickListener {
                    override fun onVideoClicked(item: MRSSModel, isOtherClick: Boolean) {
                        // Taps are ignored when there is no video list service, so a MULTISTREAM
                        // fragment built without one neither tracks nor switches.
                        val list = videoListService?.videoList ?: return
                        // In EOP only taps flagged as other clicks are tracked; in the other types
                        // every tap is tracked, with "videolist" when the list id is empty.
                        if (listType == ListFragmentType.EOP) {
                            if (isOtherClick) {
                                modulesProvider.analyticsDispatcher.trackEOPRecommendationOtherClick(list.behaviour.value, item.idText, list.id)
                            }
                        } else {
                            modulesProvider.analyticsDispatcher.trackVideoListItemClick(list.behaviour.value, list.id.takeIf { it.isNotEmpty() } ?: "videolist")
                        }
                        // Modal lists open the item in the modal video service instead of
                        // switching, and do nothing during an ad phase or when the fragment has no
                        // activity.
                        if (list.behaviour == VideoListBehaviour.modal) {
                            if (modulesProvider.advService.isAdPhase) return
                            modulesProvider.modalVideoService.open(item.idText, modulesProvider, this@ListFragmentFactory.activity ?: return)
                        } else {
                            if (listType == ListFragmentType.MULTISTREAM) {
                                modulesProvider.uiService.videoSwitchRequest(VideoSwitchType.Multistream(item.idText))
                            } else {
                                if (!isTablet) {
                                    // On phones the tablet overlay flag is cleared first and the
                                    // switch is posted 500 ms later on the main handler; on
                                    // tablets the switch happens at once.
                                    modulesProvider.uiService.tabletOverlayActive = false
                                    BackgroundDispatcher.mainHandler.postDelayed({
                                        modulesProvider.uiService.videoSwitchRequest(VideoSwitchType.VideoList(item.idText))
                                    }, 500)
                                } else {
                                    modulesProvider.uiService.videoSwitchRequest(VideoSwitchType.VideoList(item.idText))
                                }
                            }
                        }
                    }
                })
            }
        }
        binding.recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment recreated by the fragment manager has no hub, so it removes itself from its
        // parent manager.
        if (!::modulesProvider.isInitialized) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflaterTheme = LayoutInflater.from(context)
        binding = ItemListBinding.inflate(inflaterTheme, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        isTablet = AndroidUtils.ActivityUtils.isTablet(context as Activity)
        // The title is hidden when the list has no message or there is no list service.
        binding.titleText.visibility = if (videoListService?.videoList?.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.titleText.text = videoListService?.videoList?.message
        return binding.root
    }

    override fun onDestroy() {
        // Instances without a hub skip all cleanup, since nothing was set up for them.
        if (!::modulesProvider.isInitialized) return super.onDestroy()
        disposeSubscriptions()
        if (listType == ListFragmentType.MULTISTREAM) modulesProvider.multistreamService.stopPolling()
        else videoListService?.pollingStop()
        // The click listener is an anonymous object that holds this fragment and the hub, so it is
        // cleared and the adapter detached before both are dropped.
        adapter?.setOnVideoClickListener(null)
        binding.recyclerView.adapter = null
        adapter = null
        videoListService = null
        super.onDestroy()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // When the parent player has its UI disabled, polling stays as onPause left it, i.e.
        // stopped.
        if ((parentFragment as? PlayerFragment)?.uiEnabled == false) return
        updatePollingState()
    }

    override fun onDestroyView() {
        disposeSubscriptions()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (listType == ListFragmentType.MULTISTREAM) modulesProvider.multistreamService.stopPolling()
        else videoListService?.pollingStop()
        // Pausing also interrupts the end-of-play countdown.
        modulesProvider.endOfPlayModule.interruptCountdown()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An instance without a hub, or one whose parent player has its UI disabled, gets no
        // adapter, content or subscriptions.
        if (!::modulesProvider.isInitialized) return
        (parentFragment as? PlayerFragment)?.let {
            if (!it.uiEnabled) return
        }
        super.onViewCreated(view, savedInstanceState)

        setupAdapter()

        updateViewState()

        // Keeps the highlighted row on whichever video the player reports as current.
        addSubscription(modulesProvider.uiService.currentVideoIdChange.subscribeInternal(true) { selectVideo(it) })

        when (listType) {
            ListFragmentType.VIDEOLIST,
            ListFragmentType.EOP           -> {
                // With no list service this adds nothing, because addSubscription drops null.
                addSubscription(videoListService?.videoListModelChange?.subscribeInternal { updateViewState() })
            }
            ListFragmentType.MULTISTREAM   -> {
                // Multistream changes go through observeOnUi bound to this fragment, unlike the
                // other subscriptions.
                addSubscription(modulesProvider.multistreamService.videoListModelChange.observeOnUi(this) { updateViewState() })
            }
        }

        addSubscription(modulesProvider.uiService.tabletOverlayActiveChange.subscribeInternal { active ->
            if (!active) {
                if (listType == ListFragmentType.MULTISTREAM) modulesProvider.multistreamService.stopPolling()
                else videoListService?.pollingStop()
            }
        })

        addSubscription(modulesProvider.menuService.indexSelectedChange.subscribeInternal { updatePollingState() })

        // Applies the current menu selection without waiting for a change event.
        updatePollingState()
    }

    private fun updateViewState() {
        val list = displayedVideos()

        val noVideo = list.isEmpty()

        if (noVideo) {
            val videoNoVideoMessage: String = videoListService?.videoList?.messageNoVideo ?: ""
            // The adapter is emptied too, so rows from an earlier list do not stay behind the
            // placeholder.
            adapter?.setItems(emptyList())
            with(binding.headerSection) {
                // Empty state reuses the header section as a placeholder: dividers, action row,
                // caption and footer are hidden, and only the icon and title are shown.
                root.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
                progressIndicator.visibility = View.GONE
                topDivider.findViewById<View>(ResourceIds.Ids.topBarView)?.visibility = View.GONE
                bottomDivider.findViewById<View>(ResourceIds.Ids.bottomBarView)?.visibility = View.GONE
                iconImage.visibility = View.VISIBLE
                iconImage.setPadding(0, 0, 0, 0)
                iconImage.setImageDrawable(
                    ResourcesCompat.getDrawable(iconImage.resources, ResourceIds.Drawables.emptyListImage, null))
                actionsRow.findViewById<View>(ResourceIds.Ids.messageContainerView)?.visibility = View.GONE
                captionText.findViewById<TextView>(ResourceIds.Ids.actionTextLabel)?.visibility = View.GONE
                footerLayout.findViewById<View>(ResourceIds.Ids.footerView)?.visibility = View.GONE
                // An empty or missing no-video message falls back to the dictionary's
                // diva_novideoavailable text.
                titleText.text =
                    if(videoNoVideoMessage.isNullOrEmpty()) modulesProvider.configuration.dictionary.getMessageOrPlaceholder("diva_novideoavailable")
                    else videoNoVideoMessage
                titleText.setCustomFont("Roboto-Italic.ttf")
                // If the background drawable cannot be loaded, the overlay keeps its previous
                // background.
                try {
                    overlayView.background = ResourcesCompat.getDrawable(resources,
                            if (isTablet) ResourceIds.Drawables.emptyListBackgroundTablet else ResourceIds.Drawables.emptyListBackgroundPhone, null)
                } catch (ex: Exception) {
                    Logger.debug("")
                }
            }
        } else {
            binding.headerSection.root.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            // Each video is wrapped as a VideoListItem, then the current video, if any, is
            // selected again among the new items.
            adapter?.setItems(displayedVideos().map { VideoListAdapter.VideoListItem(video = it) })
            val currentVideoId = modulesProvider.uiService.currentVideoId
            if (currentVideoId != null) {
                selectVideo(currentVideoId)
            }
        }
    }

    private fun selectVideo(videoId: String) {
        adapter?.selectVideo(videoId)
    }

    /**
     * Null subscriptions are skipped, so callers can pass the results of safe calls directly.
     */
    fun addSubscription(subscription: Disposable?) {
        subscription?.let {
            subscriptions.add(it)
        }
    }

    /**
     * Disposes in insertion order and empties the list, so the second call that onDestroy makes
     * after onDestroyView does nothing.
     */
    fun disposeSubscriptions() {
        subscriptions.forEach { it.dispose() }
        subscriptions.clear()
    }

}
