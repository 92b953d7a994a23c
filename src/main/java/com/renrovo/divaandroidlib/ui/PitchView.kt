/*
 * Shows an overlay with a background image scaled to fit the view, with PitchItemView children
 * placed over it. Once the engine is ready, the playback service's visibility stream drives it: a
 * show animates the view in and loads the background, whose callback sizes the image and then
 * builds the items with that size and scale, while a hide animates the view out. Camera changes
 * are always stored and, while the view is visible, the items for the old and new ids are also
 * refreshed. reset releases and removes the items and drops the service references.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.DimensionUtils
import com.renrovo.divaandroidlib.services.PlaybackService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.utils.MiscUtils
import model.PitchItem

class PitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0

) : BaseDivaView(context, attrs, defStyle) {

    /**
     * The four service references are set in onEngineReady and cleared in reset, so they are null
     * before the engine is ready and after a reset.
     */
    private var viewModel: PlaybackService? = null
    private var stringResolver: StringResolverService? = null
    private var stateService: UiService? = null
    private var trackService: SettingsService? = null

    private var tapTarget: View? = null

    private var backgroundImage: ImageView? = null
    private var pitchContainer: ConstraintLayout? = null
    private var backgroundLayer: ConstraintLayout? = null

    /**
     * The size and scale are computed by sizeBackground and handed to every item in addPitchItem,
     * so they must be set before createPitchItems runs.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    private var imageScale = 0f

    var selectedCameraId: String? = null
    /**
     * Starts true and is set true by a tap. hidePitch uses it as the animate flag and then clears
     * it, so a hide that follows a tap animates and a later hide with no tap is instant.
     */
    private var tapEnabled = true


    /**
     * Each non-null id is looked up by view tag, and the item found is passed its own id.
     * Refreshing both ids updates the item losing the selection and the one gaining it.
     */
    private fun switchCameraIds(oldCameraId: String?, newCameraId: String?) {
        refreshCameraView(oldCameraId)

        refreshCameraView(newCameraId)
    }

    /**
     * The loop walks indexes from 0 and stops once getChildAt returns null past the last child,
     * setting each child VISIBLE or GONE.
     */
    private fun setChildrenVisible(visible: Boolean) {
        var isOk: Int
        pitchContainer?.let {
            val childs = it.childCount
            isOk = 0
            while (true) {
                if (isOk >= 0) {
                    val view = it.getChildAt(isOk) ?: break
                    if (visible)
                        view.visibility = View.VISIBLE
                    else
                        view.visibility = View.GONE

                    if (isOk == childs) {
                        break
                    }

                    ++isOk
                    continue
                }
                break
            }
        }
    }

    private fun refreshCameraView(cameraId: String?) {
        cameraId?.let {
            if (pitchContainer != null) {
                var camera = findViewWithTag<PitchItemView?>(cameraId)
                camera?.updateSelectedCamera(cameraId)
            }
        }
    }

    /**
     * Runs when the hide animation ends: it sets the view to GONE and restores alpha to 0.88, so a
     * later show that is not animated appears at the usual opacity.
     */
    inner class HideOnAnimationEnd(private val visible: Boolean, private val pitchView: PitchView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            if (!visible) {
                pitchView.visibility = View.GONE
                pitchView.alpha = 0.88f
            }
        }
    }

    @Suppress("NAME_SHADOWING")
    private fun animatePitchVisibility(visible: Boolean, animated: Boolean) {
        setChildrenVisible(visible)
        if (animated) {
            // A show starts from alpha 0, shifted down by a third of the screen height (a 1920 px
            // screen gives 640), then over 200 ms slides up to 0 and fades to 0.88. A hide slides
            // down by the same amount and fades to 0.
            alpha = if (visible) 0f else 0.88f
            if (visible) {
                visibility = View.VISIBLE
            }
            val height = (context?.resources?.displayMetrics?.heightPixels?.div(3)) ?: 200
            if (visible) {
                translationY = height.toFloat()
            }
            animate()
                    .translationY((if (visible) 0 else height).toFloat())
                    .alpha((if (visible) 0.88 else 0).toDouble().toFloat())
                    .setDuration(200)
                    .setListener(HideOnAnimationEnd(visible, this))
        } else {
            alpha = 0.88f
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun removeAllItems() {
        if ((pitchContainer?.childCount ?: 0) > 0) {
            pitchContainer?.removeAllViews()
        }
    }

    /**
     * Calls release on each PitchItemView child. Callers do this before removeAllItems, while the
     * items are still attached.
     */
    private fun releaseItems() {
        var isOk: Int
        pitchContainer?.let {
            val childs = it.childCount
            isOk = 0
            while (true) {
                if (isOk >= 0) {
                    val view = it.getChildAt(isOk) ?: break
                    if (view is PitchItemView) {
                        val pitchItemView = view as PitchItemView
                        pitchItemView.release()
                    }
                    if (isOk == childs) {
                        break
                    }

                    ++isOk
                    continue
                }
                break
            }
        }
    }

    /**
     * Nothing is added when there is no playback data or when the list is null or empty.
     */
    private fun createPitchItems(items: List<PitchItem>?) {
        if (viewModel?.data != null && items != null && items.size > 0) {
            for (item in items) {
                addPitchItem(item)
            }
        }
    }

    /**
     * Does nothing while engine is null. Each item is added to the container before bind, which
     * receives the container and the current scale and size.
     */
    private fun addPitchItem(item: PitchItem) {
        engine?.apply {
            pitchContainer?.let {
                PitchItemView(this.playbackService, this.stringResolverService, this.mediaService, this@PitchView.context).apply {
                    it.addView(this)
                    bind(it, item, this@PitchView.imageScale, this@PitchView.imageWidth, this@PitchView.imageHeight)
                    render()
                }
            }
        }
    }

    /**
     * The argument only chooses whether the hide is animated. The view is hidden in both cases.
     */
    private fun hidePitch(visible: Boolean) {
        animatePitchVisibility(false, visible)
    }

    /**
     * Uses the view's current width and height, so it needs a laid-out view. Example: a 1000x800
     * px view with a 40 px margin and a 1600x900 image gives a height of 760 and a width of 1351.
     * That is wider than 1000, so the width becomes 960, the height 540 and the scale 0.6.
     */
    private fun sizeBackground(backgroundImage: ImageView?, image: Bitmap) {
        // The margin is 40 dp on tablets and 20 dp otherwise. It is taken from whichever dimension
        // limits the fit.
        val targetVerticalMargin = if (MiscUtils.getDeviceType(context) == "Tablet") 40 else 20
        val verticalMargin = DimensionUtils.dpToPx(context, targetVerticalMargin)
        val pitchViewHeight = height
        val pitchViewWidth = width
        val imageRatio = image.width.toFloat() / image.height

        imageHeight = pitchViewHeight - verticalMargin
        imageWidth = (imageRatio * imageHeight.toFloat()).toInt()
        imageScale = imageHeight.toFloat() / image.height

        if (imageWidth > pitchViewWidth) {
            val reverseImageRatio = image.height.toFloat() / image.width
            imageWidth = pitchViewWidth - verticalMargin
            imageHeight = (reverseImageRatio * imageWidth.toFloat()).toInt()

            imageScale = imageWidth.toFloat() / image.width
        }

        if (backgroundImage != null) {
            // The layout params are changed in place. They are left unchanged when the image view
            // or its params are null.
            val layoutParams: ViewGroup.LayoutParams? = backgroundImage.layoutParams
            if (layoutParams != null) {
                layoutParams.width = imageWidth
            }
        }

        if (backgroundImage != null) {
            val layoutParams: ViewGroup.LayoutParams? = backgroundImage.layoutParams
            if (layoutParams != null) {
                layoutParams.height = imageHeight
            }
        }
    }

    /**
     * Items are released before they are removed, and then the service references are cleared.
     */
    override fun reset() {
        super.reset()
        releaseItems()
        removeAllItems()
        viewModel = null
        stringResolver = null
        stateService = null
        trackService = null
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.pitch_view, this)

        backgroundLayer = findViewById(ResourceIds.IdRes.pitch_background_layer)
        tapTarget = findViewById(ResourceIds.IdRes.pitch_tap_target)
        backgroundImage = findViewById(ResourceIds.IdRes.pitch_background_image)
        pitchContainer = findViewById(ResourceIds.IdRes.pitch_container)
    }

    override fun onEngineReady(divaEngine: DivaEngine) {
        viewModel = divaEngine.playbackService
        stringResolver = divaEngine.stringResolverService
        stateService = divaEngine.uiService
        trackService = divaEngine.settingsService

        // The tap sets tapEnabled before it asks for the hide, so the hide this triggers is
        // animated. It also marks the pitch as dismissed.
        tapTarget?.setOnClickListener {
            tapEnabled = true
            viewModel?.updatePitchVisibility(false)
            viewModel?.updatePitchDismissed(true)
        }

        // A true emission animates in and then loads the background, which may hide the view again
        // if there is no image. Null emissions are ignored.
        disposables = disposables + divaEngine.playbackService.pitchVisibilityChange.subscribe(this) { visible: Boolean? ->
            visible?.let { v ->
                if (v) {
                    showPitch()
                    loadBackground()
                } else {
                    hidePitch(tapEnabled)
                    tapEnabled = false
                }
            }
        }

        // While hidden, only the id is stored. While visible, the previous and new items are
        // refreshed first.
        disposables = disposables + divaEngine.playbackService.cameraChange.observe { c: String ->
            if (visibility != View.VISIBLE) {
                selectedCameraId = c
            } else {
                switchCameraIds(selectedCameraId, c)
                selectedCameraId = c
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are consumed only when the view model's interceptTouch is true. Without a view
        // model they pass through.
        return viewModel?.interceptTouch ?: false
    }

    /**
     * Existing items are cleared first, so repeated shows do not stack duplicates. A missing image
     * path or a null bitmap makes it ask the playback service to hide the pitch.
     */
    fun loadBackground() {
        engine?.let { divaEngine ->
            releaseItems()
            removeAllItems()
            if (viewModel != null && viewModel?.data != null && !viewModel?.data?.backgroundImage.isNullOrEmpty()) {
                val imageLoader = divaEngine.playbackService.imageLoader
                val stringResolver = divaEngine.stringResolverService
                imageLoader.loadBitmap(stringResolver.resolve(viewModel?.data?.backgroundImage)) { image: Bitmap? ->
                    if (image == null) {
                        viewModel?.updatePitchVisibility(false)
                    } else {
                        // Sizing has to come before createPitchItems so the items are bound with
                        // the scale of this image.
                        sizeBackground(backgroundImage, image)
                        backgroundImage?.setImageBitmap(image)
                        createPitchItems(viewModel?.data?.items)
                    }
                }
            } else {
                viewModel?.updatePitchVisibility(false)
            }
        }
    }

    fun showPitch() {
        this.animatePitchVisibility(true, true)
        // Puts a black background at 0.8 alpha behind the image each time the pitch is shown.
        backgroundLayer?.setBackgroundColor(MiscUtils.withAlpha(Color.BLACK, 0.8f))
    }

    enum class Edge {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }
}
