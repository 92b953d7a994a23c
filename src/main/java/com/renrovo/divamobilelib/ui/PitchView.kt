/*
 * Shows a pitch image with camera markers on it, as a semi-transparent panel that slides in and
 * out under the control of the pitch service from the PlayerServiceHub. onContextReady inflates
 * the layout and binds the child views, and onModulesProvided then attaches listeners to them, so
 * the views must be bound first. A true visibility event shows the panel and downloads the
 * background image. Once the bitmap arrives, fitImageToBounds sizes the image and stores the scale
 * and size that each PitchCameraView marker is set up with. While the panel is shown, a camera
 * change re-selects the old and the new markers.
 */
package com.renrovo.divamobilelib.ui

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
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.bridge.ViewClickInstrumentation
import app.chapters.PitchViewCameraModel
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.services.PitchService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class PitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseModuleView(context, attrs, defStyleAttr)
{

    enum class Side
    {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT,
    }

    /**
     * Makes the view GONE only when a hide animation ends, and resets alpha to 0.88 so that a
     * later non-animated show appears at the panel's usual opacity rather than the faded-out 0.
     */
    class VisibilityAnimatorListener(private val visible: Boolean, private val view: PitchView) : AnimatorListenerAdapter()
    {
        override fun onAnimationEnd(animation: Animator) {
            if (!visible)
            {
                view.visibility = View.GONE
                view.alpha = 0.88f
            }
        }
    }

    private var pitchService: PitchService? = null
    private var stringResolverService: StringResolverService? = null
    private var uiService: UIService? = null

    private var closeButton: View? = null
    private var pitchImage: ImageView? = null
    private var markerContainer: ConstraintLayout? = null
    private var backgroundView: ConstraintLayout? = null

    /**
     * Pixel size and bitmap-to-screen scale computed by fitImageToBounds; they stay 0 until an
     * image has been fitted and are handed to every marker.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var imageScale: Float = 0.toFloat()

    var selectedCameraId: String? = null
    /**
     * Decides whether the next hide animates; the close button sets it and each hide clears it, so
     * hides that do not start from the close button happen instantly.
     */
    private var animateHide = true

    /**
     * Markers are released before they are removed, and the services are nulled so later touch or
     * load calls find no pitch service.
     */
    override fun disposeAll() {
        super.disposeAll()
        resetChildren()
        removeAllMarkers()
        pitchService = null
        stringResolverService = null
        uiService = null
    }

    override fun onContextReady(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_pitch, this)

        backgroundView = findViewById(R.id.pitch_background)
        closeButton = findViewById(R.id.pitch_close)
        pitchImage = findViewById(R.id.pitch_image)
        markerContainer = findViewById(R.id.pitch_markers)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return pitchService?.visible ?: false
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        this.pitchService = modulesProvider.pitchService
        this.stringResolverService = modulesProvider.stringResolverService
        this.uiService = modulesProvider.uiService

        // Sets animateHide before setting visible to false, so the hide this triggers through
        // visibleChange is animated.
        closeButton?.setOnClickListener { v ->
            ViewClickInstrumentation.trackClick(v)
            animateHide = true
            pitchService?.visible = false
            pitchService?.close = true
        }

        // Null events are ignored; a true event shows the panel and starts loading the image, and
        // a false event hides it.
        addDisposable(modulesProvider.pitchService.visibleChange.subscribe(this) { it?.let {
            if (it) {
                show()
                loadPitchImage()
            } else {
                hideWithAnimation(animateHide)
                animateHide = false
            }
        } })
        // While hidden, only the id is recorded; while shown, the markers for the previous and the
        // new id both get selectCamera, so each can update its selection.
        addDisposable(modulesProvider.pitchService.camIdCurrentChange.observe { currentCameraId: String ->
            if (visibility != View.VISIBLE)
            {
                selectedCameraId = currentCameraId
            }
            else
            {
                refreshMarkers(selectedCameraId, currentCameraId)
                selectedCameraId = currentCameraId
            }
        })
    }

    private fun resetChildren()
    {
        if (markerContainer != null)
            // Walks the children from index 0 and returns at the first index that has no child,
            // which ends the loop once it passes the last child.
            for (i in 0..markerContainer?.childCount!!) {
                markerContainer?.getChildAt(i)?.let {
                    if (it is PitchCameraView) it.release()
                } ?: return
            }
    }

    fun show() {
        animateVisibility(true, true)
        // Dims the whole background to black at 80 percent alpha behind the image.
        backgroundView?.setBackgroundColor(DeviceInfo.withAlpha(Color.BLACK, 0.8f));
    }

    fun loadPitchImage()
    {
        modulesProvider?.let { services ->

            removeAllMarkers()
            // Missing data, an empty image path or a failed download (null bitmap) each set
            // visible to false, which hides the panel through visibleChange.
            if (pitchService?.data != null) {
                if (!pitchService?.data?.getBackgroundImage().isNullOrEmpty()) {

                    // Markers are added only after the image is fitted, because each one is set up
                    // with the scale and size that fitImageToBounds stores.
                    services.pitchService.downloader.download(services.stringResolverService.resolve(pitchService?.data?.getBackgroundImage())) { bmp ->

                        bmp?.let { bitmap ->

                            fitImageToBounds(pitchImage, bitmap)

                            pitchImage?.setImageBitmap(bitmap)

                            //calculate position of each marker
                            addMarkers(pitchService?.data?.cameraList)

                        } ?: kotlin.run {
                            pitchService?.visible = false
                        }
                    }
                } else {
                    pitchService?.visible = false
                }

            } else {
                pitchService?.visible = false
            }
        }
    }

    private fun addMarkers(cameraList : List<PitchViewCameraModel>?)
    {
        if (pitchService?.data != null && cameraList != null && cameraList.count() > 0) {
            //calculate position of each marker
            cameraList.forEach { p ->
               addMarker(p)
            }
        }
    }

    /**
     * Each marker is added to the container and then set up with the container, its camera model
     * and the fitted scale and size, then refreshed.
     */
    private fun addMarker(p: PitchViewCameraModel) {
        modulesProvider?.run {

            markerContainer?.run {

                // add generated view to container
                PitchCameraView(
                    pitchService,
                    stringResolverService,
                    multicamService,
                    this@PitchView.context).apply {
                        this@run.addView(this)
                        setup(
                            this@run, p, imageScale, imageWidth, imageHeight

                    )
                    refresh()
                }
            }
        }

    }

    private fun refreshMarkers(previousCameraId: String?, currentCameraId: String)
    {
        refreshMarker(previousCameraId)
        refreshMarker(currentCameraId)
    }

    private fun refreshMarker(tag: String?)
    {
        tag?.let {
            markerContainer?.let {
                // Searches this view's descendants for the one whose tag equals the id; if no
                // marker has that tag, nothing happens.
                val previousMarker = findViewWithTag<PitchCameraView>(tag)
                previousMarker?.selectCamera(tag)
            }
        }
    }

    private fun hideWithAnimation(animated: Boolean) {
        animateVisibility(false, animated)
    }

    private fun fitImageToBounds(imageView: ImageView?, bitmap: Bitmap)
    {
        // Padding is 40 dp on tablets and 20 dp otherwise, converted to pixels and taken off the
        // view's height, and also off its width when fitting to width.
        val padding = if (DeviceInfo.getDeviceType(context) == "Tablet") 40 else 20
        val paddingInPixels = AndroidUtils.DimensionUtils.dpToPx(context, padding)

        val screenWidthInPixels = width

        //Set height
        val screenHeightInPixels: Int = height - paddingInPixels

        // The image first fills the padded height with the bitmap's aspect ratio. Example: a
        // 1000x600 px view with 40 px padding gives a height of 560, so an 800x400 bitmap becomes
        // 1120 wide at scale 1.4.
        var newImageWidth: Int = (bitmap.width.toFloat() / bitmap.height * screenHeightInPixels).toInt()
        var newImageHeight: Int = screenHeightInPixels
        imageScale = screenHeightInPixels.toFloat() / bitmap.height
        //Fit to width if too wide
        if (newImageWidth > screenWidthInPixels)
        {
            // When the image is too wide, it fits the padded width instead. In the example, 1120 >
            // 1000 gives a width of 960, a height of 480 and a scale of 960/800 = 1.2.
            val availableWidth = screenWidthInPixels - paddingInPixels
            newImageHeight =
                (bitmap.height.toFloat() / bitmap.width * availableWidth).toInt()
            newImageWidth = availableWidth
            imageScale = availableWidth.toFloat() / bitmap.width
        }

        imageWidth = newImageWidth
        imageHeight = newImageHeight

        imageView?.layoutParams?.width = newImageWidth
        imageView?.layoutParams?.height = newImageHeight

    }

    private fun removeAllMarkers()
    {
        if ((markerContainer?.getChildCount() ?: 0) > 0) {
            markerContainer?.removeAllViews()
        }
    }

    private fun setChildrenVisible(isVisible: Boolean)
    {
        markerContainer?.run {

            // Applies the same visibility to every marker, stopping at the first index with no
            // child.
            for (i in 0..childCount)
            {
                getChildAt(i)?.run {
                    if (isVisible) {
                        this.visibility = View.VISIBLE
                    } else {
                        this.visibility = View.GONE
                    }
                } ?: return
            }
        }
    }

    private fun animateVisibility(visible : Boolean, animated: Boolean)
    {
        setChildrenVisible(visible)
        if (animated) {
            // Showing starts fully transparent, a third of the display height below its place (200
            // px if no metrics are available), and slides up to alpha 0.88 over 200 ms. Hiding
            // slides down by the same amount while fading to 0, and the listener makes the view
            // GONE at the end. For example, a 1920 px high display moves the panel 640 px.
            this.apply()
            {
                alpha = if (visible) 0f else 0.88f
                if (visible) this.visibility = View.VISIBLE
                val delta: Int =
                    context?.resources?.displayMetrics?.run { heightPixels / 3 } ?: 200
                if (visible) translationY = delta.toFloat()
                this.animate()
                    .translationY(if (visible) 0f else delta.toFloat())
                    .alpha(if (visible) 0.88f else 0f)
                    .setDuration(200)
                    .setListener(VisibilityAnimatorListener(visible, this@PitchView))
            }
        }
        else
        {
            // Without animation, the view jumps straight to its normal 0.88 alpha and to its final
            // visibility.
            this.alpha = 0.88f
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
