/*
 * Shows one camera marker on a pitch diagram as an image view whose picture, rotation and position
 * come from a PitchViewCameraModel and the pitch service's data. setup must run before refresh,
 * because without a camera or container no image is loaded. refresh downloads the image for the
 * camera's state, then sizes and constrains it in the container. For a selected camera it also
 * adds a separate lightbeam view to that container. After release, state reads as inactive and
 * loads stop.
 */
package com.renrovo.divamobilelib.ui

import app.analytics.bridge.ViewClickInstrumentation
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import app.chapters.CameraState
import app.chapters.PitchViewCameraModel
import com.renrovo.divamobilelib.services.MulticamService
import com.renrovo.divamobilelib.services.PitchService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.ViewUtils
import kotlin.properties.Delegates

class PitchCameraView @JvmOverloads constructor(
    pitchServ: PitchService,
    stringResolverServ: StringResolverService,
    multicamServ: MulticamService,
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ImageView(context, attrs, defStyle) {

    private var pitchService: PitchService? = pitchServ
    private var stringResolverService: StringResolverService? = stringResolverServ
    private var multicamService: MulticamService? = multicamServ

    private var container: ConstraintLayout? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var scale: Float = 0f
    private var state: CameraState = CameraState.inactive
    private var lightbeamView: ImageView? = null

    /**
     * Rotation and tag follow the camera only when a different, non-null camera is set. The tag
     * holds the camera id that the click listener later reads.
     */
    private var cameraModel: PitchViewCameraModel? by Delegates.observable(null) { _, oldCamera, newCamera ->
        if (oldCamera != newCamera && newCamera != null) {
            rotation = newCamera.rotationDeg
            tag = newCamera.id
        }
    }

    fun getState() : CameraState {
        // This reads the pitch service live, not the state field. With no camera, or after
        // release, it is inactive.
        return cameraModel?.let { c -> pitchService?.getCameraState(c) } ?: CameraState.inactive
    }

    fun setState(state: CameraState) {
        this.state = state
    }

    fun release() {
        stringResolverService = null
        pitchService = null
        multicamService = null
    }

    init {
        // The view gets the same styling as the lightbeam, so it starts at alpha 0 and only
        // appears when fadeInAsync runs after its bitmap loads.
        styleLightbeamView(this)
    }

    fun setup(container: ConstraintLayout, camera: PitchViewCameraModel, scale: Float, width: Int, height: Int) {
        this.container = container
        viewWidth = width
        viewHeight = height
        this.scale = scale
        cameraModel = camera
    }

    fun refresh() {
        val url = getCameraImageUrl() ?: return
        loadImage(url, this)
        if (getState() == CameraState.selected) {
            addLightbeamView()
        }
    }

    fun selectCamera(cameraId:String) {
        // An unknown id or a released service returns here and keeps the current camera.
        cameraModel = pitchService?.getCamera(cameraId) ?: return

        // Any earlier lightbeam is faded out, and refresh adds a new one only if this camera is
        // selected.
        if (getState() != CameraState.selected) {
            fadeOutLightbeam()
        }

        refresh()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            ViewUtils.ViewAnimator.fadeOutAsync(this)
            lightbeamView?.apply { ViewUtils.ViewAnimator.fadeOutAsync(this)}
        }
    }

    private fun handleTagClick(tag: String) {
    }

    private fun addLightbeamView() {
        // Each refresh of a selected camera creates a new view, so the old one is removed first to
        // avoid stacking lightbeams.
        lightbeamView?.let { container?.removeView(it) }
        val imageView = ImageView(context)
        lightbeamView = imageView
        imageView.apply {
            container?.addView(this)
            styleLightbeamView(this)
            // This replaces the z of 1 from styleLightbeamView, so the beam sits below the camera
            // view, which has z 1, or 2 once selected.
            ViewCompat.setZ(this, 0.9f)
            rotation = cameraModel?.rotationDeg ?: 0f
            tag = "lightbeam"

            val lightbeamURL = getLightbeamImageUrl() ?: return
            loadImage(lightbeamURL, this)
        }
    }

    private fun styleLightbeamView(imageView: ImageView) {
        imageView.apply {
            id = View.generateViewId()
            scaleType = ScaleType.CENTER_CROP
            isClickable = false
            background = ColorDrawable(Color.TRANSPARENT)
            alpha = 0f
            ViewCompat.setZ(this, 1f)
        }
    }

    private fun getCameraImageUrl(): String? {
        val camera = cameraModel ?: return null
        state = pitchService?.getCameraState(camera) ?: CameraState.inactive
        return pitchService?.data?.getCameraImage(camera, getState())
    }

    private fun getLightbeamImageUrl(): String? {
        val camera = cameraModel ?: return null
        return pitchService?.data?.getLightbeamImage( camera)
    }

    private fun fadeOutLightbeam() {
        lightbeamView?.apply { ViewUtils.ViewAnimator.fadeOutAsync(this)}
    }

    private fun loadImage(url: String, imageView: ImageView) {
        // If the container, resolved URL or downloader is missing, including after release, the
        // download is skipped silently.
        val container = container ?: return
        val resolvedUrl = stringResolverService?.resolve(url) ?: return
        val downloader = pitchService?.downloader ?: return

        downloader.download(resolvedUrl) { bitmap: Bitmap? ->
            if (bitmap == null) {
                return@download
            }

            // Size the image view to the bitmap times the pitch scale
            imageView.layoutParams.width = (bitmap.width * scale).toInt()
            imageView.layoutParams.height = (bitmap.height * scale).toInt()
            imageView.setImageBitmap(bitmap)

            applyConstraints(container, imageView, bitmap)

            if (getState() == CameraState.selected) {
                // Inside this callback, this is the camera view and not imageView. So z,
                // clickability and the fade-in below apply to the camera view even while the
                // lightbeam image loads.
                ViewCompat.setZ(this, 2f)
            }

            if (getState() != CameraState.inactive) {
                this.isClickable = true

                // Set up a click-listener on the camera image if it is NOT inactive
                setOnClickListener {
                    ViewClickInstrumentation.trackClick(it)
                    handleTagClick(it.tag.toString())
                }
            }

            ViewUtils.ViewAnimator.fadeInAsync(this)

            // Fade in the lightbeam once its own image has loaded and this camera is selected
            if (imageView !is PitchCameraView && getState() == CameraState.selected) {
                ViewUtils.ViewAnimator.fadeInAsync(lightbeamView ?: return@download, 600)
            }
        }
    }

    private fun computeOffset(side: PitchView.Side, camera: PitchViewCameraModel, image: Bitmap?): Int {
        val h = viewHeight
        val w = viewWidth
        val choseX = camera.normalX
        val choseY = camera.normalY
        val imgW = scale * (image?.width ?: 0)
        val imgH = scale * (image?.height ?: 0)
        // The parent of this view is used even when positioning the lightbeam. The cast throws if
        // that parent is not a ConstraintLayout.
        val parent = parent as ConstraintLayout

        val totalWidth = parent.width
        val totalHeight = parent.height
        // The viewWidth by viewHeight pitch area is centred in the parent, and half the scaled
        // image is subtracted so the image centre lands on the normalised point. Example: parent
        // 1000 wide, viewWidth 800, scaled image 60 and normalX 0.25 give 100 - 30 = 70, so the
        // left margin is 200 + 70 = 270.
        val centerX = ((totalWidth - viewWidth) / 2 - imgW.toFloat() / 2).toInt()
        val centerY = ((totalHeight - viewHeight) / 2 - imgH.toFloat() / 2).toInt()

        // Only TOP and LEFT are computed; any other side yields 0.
        return when (side) {
            PitchView.Side.TOP -> (h * choseY).toInt() + centerY
            PitchView.Side.LEFT -> (w * choseX).toInt() + centerX
            else -> { 0 }
        }
    }

    private fun applyConstraints(container: ConstraintLayout, imageView: ImageView, image: Bitmap?) {
        cameraModel?.let { camera ->
            val con = ConstraintSet()
            // Cloning keeps the container's constraints for its other children, and connect relies
            // on the id generated in styleLightbeamView.
            con.clone(container)

            con.connect(imageView.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP, computeOffset(PitchView.Side.TOP, camera, image))
            con.connect(imageView.id, ConstraintSet.LEFT, container.id, ConstraintSet.LEFT, computeOffset(PitchView.Side.LEFT, camera, image))
            con.applyTo(container)
        }
    }
}
