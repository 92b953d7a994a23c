/*
 * Shows the end-of-play screen over the player when the end-of-play module asks for it, as either
 * a full list layout or a minimal replay row. onModulesProvided wires everything up. A show signal
 * posts endOfPlayRunnable 500 ms later on the main handler; that runnable loads the watch-again
 * thumbnail, reports video end to analytics and makes the layer visible. A hide signal cancels the
 * pending runnable and hides the layer. Configuration and tablet-overlay changes re-run
 * applyLayout, and metadata changes may reload the thumbnail.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.databinding.EndOfPlayBinding
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils

class EndOfPlayLayerView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BaseModuleView(context, attrs, defStyle) {

    private val binding = EndOfPlayBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * One shared instance, so removeCallbacks in the visibility handler cancels the exact runnable
     * that postDelayed queued; a new lambda per call would not match and could not be cancelled.
     */
    private val endOfPlayRunnable = Runnable { endOfPlayReached() }

    init {
        binding.headerView.eoPView = true
    }

    private fun clearControls() {
        modulesProvider?.activityService?.playerWrapper?.controlsLayer?.hideControls()
    }

    /**
     * Does nothing while no modules provider is set. Otherwise it starts the thumbnail load, sends
     * the video-end event with freshly collected player data, and then shows the layer, in that
     * order.
     */
    private fun endOfPlayReached() {
        val mp = modulesProvider
        if (mp != null) {
            loadWatchAgainImage()
            mp.analyticsDispatcher.trackVideoEnd(mp.mediaPlayerAnalytics.collectData())
            showEndOfPlay()
        }
    }

    /**
     * If any link in the thumbnail chain is null, the fallback drawable is shown; a failed load
     * shows the error drawable. Both use the same placeholder.
     */
    private fun loadWatchAgainImage() {
        Glide.with(context)
            .load(modulesProvider?.endOfPlayModule?.watchAgain?.videoThumbnail)
            .fallback(ResourceIds.Drawables.placeholderDrawable)
            .placeholder(ResourceIds.Drawables.placeholderDrawable)
            .error(ResourceIds.Drawables.placeholderDrawable)
            .into(binding.thumbnailImage)
    }

    /**
     * Picks the full layout only for landscape without forceMinimal. For example, landscape with
     * the tablet overlay active gives the minimal row. A null configuration leaves every view as
     * it was.
     */
    private fun applyLayout(configuration: Configuration?, forceMinimal: Boolean) {
        if (configuration == null) return

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !forceMinimal) {
            binding.headerView.setTitleVisible(true)
            binding.completeView.visibility = View.VISIBLE
            binding.minimalView.visibility = View.GONE
            binding.topDivider.visibility = View.VISIBLE
            binding.bottomDivider.visibility = View.GONE

            // refresh the complete view on the next main-thread pass
            BackgroundDispatcher.mainHandler.post { resetCompleteView() }
        } else {
            binding.headerView.setTitleVisible(false)
            binding.completeView.visibility = View.GONE
            binding.minimalView.visibility = View.VISIBLE
            binding.topDivider.visibility = View.GONE
            binding.bottomDivider.visibility = View.VISIBLE
        }
    }

    private fun resetCompleteView() {
        binding.completeView.notifyListChanged()
    }

    //region -- public
    fun hideIfVisible() {
        if (visibility != View.VISIBLE) return
        visibility = View.GONE
    }

    /**
     * A visible sub-view counts only if its replay control is also visible. With both sub-views
     * hidden this returns false even when the layer itself is shown.
     */
    fun isEndOfPlayVisible(): Boolean {
        val isComplete = binding.completeView.visibility == View.VISIBLE
        val isMinimal = binding.minimalView.visibility == View.VISIBLE
        return (isComplete && binding.completeView.isReplayButtonVisible) ||     // complete view active
                (isMinimal && binding.minimalView.isReplayVisible())            // minimal view active
    }

    /**
     * The controls are hidden through a post, so on the main thread they clear after this method
     * returns, while the layer becomes visible at once. Video lists are requested only while
     * videoListModel is still null.
     */
    fun showEndOfPlay() {
        // clear the controls layer on the main thread before showing
        BackgroundDispatcher.mainHandler.post { clearControls() }

        visibility = View.VISIBLE
        if (modulesProvider?.endOfPlayModule?.videoListModel ==  null) {
            modulesProvider?.endOfPlayModule?.readEoPVideoLists()
        }
    }
    //endregion

    override fun disposeAll() {
        // The layer is hidden before the base class disposes.
        visibility = View.GONE
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        // Configuration changes reapply the layout, using the current tablet-overlay flag as
        // forceMinimal.
        addDisposable(modulesProvider.activityService.onConfigurationChanged.subscribeInternal { applyLayout(modulesProvider.activityService.currentConfiguration, modulesProvider.uiService.tabletOverlayActive) })
        // When the overlay animation ends, the header fades out if the overlay is active and fades
        // in otherwise. Compact mode on the complete view follows the same flag.
        addDisposable(modulesProvider.uiService.tabletOverlayAnimationEnd.subscribeInternal {
            if (modulesProvider.uiService.tabletOverlayActive)
                ViewUtils.ViewAnimator.fadeOutAsync(binding.headerView)
            else
                ViewUtils.ViewAnimator.fadeInAsync(binding.headerView)
            binding.completeView.setCompactMode(modulesProvider.uiService.tabletOverlayActive)
        })
        // Uses the emitted flag instead of reading uiService again.
        addDisposable(modulesProvider.uiService.tabletOverlayActiveChange.subscribeInternal { active -> applyLayout(modulesProvider.activityService.currentConfiguration, active) })
        // Nothing happens while the module is disabled, so neither a delayed show nor a hide takes
        // place.
        addDisposable(modulesProvider.endOfPlayModule.visibilityChange.subscribeInternal { show -> 
            if (!modulesProvider.endOfPlayModule.isEnabled()) return@subscribeInternal

            if (show) {
                BackgroundDispatcher.mainHandler.postDelayed(endOfPlayRunnable, 500)
            } else {
                BackgroundDispatcher.mainHandler.removeCallbacks(endOfPlayRunnable)
                hideIfVisible()
            }
        })

        // Reloads the thumbnail only when lists are loaded, isChanged is set and the image differs
        // between the old and new metadata. If both images are null they compare equal and no
        // reload happens.
        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal {
            if (modulesProvider.endOfPlayModule.videoListModel != null
                && modulesProvider.endOfPlayModule.isChanged
                && it.first?.image != it.second?.image) {

                BackgroundDispatcher.mainHandler.post { loadWatchAgainImage() }
            }
        })

        // Applies the layout once now, so it matches the current configuration without waiting for
        // a change event.
        applyLayout(modulesProvider.activityService.currentConfiguration, modulesProvider.uiService.tabletOverlayActive)
    }
}
