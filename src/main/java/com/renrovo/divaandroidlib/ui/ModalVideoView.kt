/*
 * Binds a modal video screen to a DivaEngine. bindEngine looks up child views by resource id,
 * attaches click and tap listeners and service subscriptions, and appends a Disposable that undoes
 * each one to the inherited disposables list. Clicks call the modal, navigation and ui services,
 * while subscriptions to video data, VR multicam visibility and fullscreen state update the title,
 * the multicam layer, the controls and the window. Multi-touch events go to a scale detector whose
 * listener is created at bind time and dropped again on dispose.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.utils.MiscUtils

class ModalVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): BackAwareConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Starts with no listener; bindEngine installs a ScaleListener-backed detector and dispose
     * puts a listener-less one back.
     */
    private var scaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, null)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only multi-pointer events reach the scale detector, and every event still goes to super,
        // so child views keep receiving touches during a pinch.
        if (ev.pointerCount > 1) {
            scaleDetector.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun bindEngine(divaEngine: DivaEngine) {

        // Works on the inherited engine property, not the divaEngine parameter; while that
        // property is null nothing is bound.
        engine?.let { engine ->
            findViewById<ImageButton>(ResourceIds.IdRes.close_button).run {
                setOnClickListener {
                    engine.modalService().closeModal()
                    engine.navigationService().close()
                }
                // Each registration adds a Disposable that reverses it; for clicks that means
                // swapping in a no-op listener object.
                this@ModalVideoView.disposables = disposables.plus(object: Disposable {
                    override fun dispose() {
                        setOnClickListener(EmptyCloseClickListener)
                    }
                })
            }
            findViewById<View>(ResourceIds.IdRes.controls_tap_area).run {
                // The tap area and the player tap below both show the controls view.
                setOnClickListener {
                    this@ModalVideoView.findViewById<BaseControlsView>(ResourceIds.IdRes.controls_view).show()
                }
                this@ModalVideoView.disposables = disposables.plus(object: Disposable {
                    override fun dispose() {
                        setOnClickListener(EmptyTitleClickListener)
                    }
                })
            }
            findViewById<CustomExoplayerView>(ResourceIds.IdRes.exoplayer_view).run {
                setOnTapListener {
                    this@ModalVideoView.findViewById<BaseControlsView>(ResourceIds.IdRes.controls_view).show()
                }
                this@ModalVideoView.disposables = disposables.plus(object: Disposable {
                    override fun dispose() {
                        // The player's tap listener is cleared with null instead of a no-op
                        // object.
                        setOnTapListener(null)
                    }
                })
            }

            this@ModalVideoView.disposables = disposables.plus(
                engine.videoDataService().videoDataChange().subscribe(true) { (_, videoData) ->
                    findViewById<TextView>(ResourceIds.IdRes.title_text).run {
                        // The title is rebuilt on each video data change from the string
                        // dictionary and the new videoData, with null as the third argument.
                        text = MiscUtils.formatTitle(engine.stringResolverService().dictionary(), videoData, null)
                    }
                }
            )

            findViewById<FrameLayout>(ResourceIds.IdRes.vr_layer_multicam).run {
                setOnClickListener {
                    engine.uiService().vrMulticamClick().emit(true)
                }
                this@ModalVideoView.disposables = disposables.plus(object: Disposable {
                    override fun dispose() {
                        setOnClickListener(EmptyLayerClickListener)
                    }
                })
            }

            this@ModalVideoView.disposables = disposables.plus(
                engine.uiService().vrMulticamVisibleChange().subscribe(true) {

                    // True shows the multicam layer and hides the controls; false sets the layer
                    // to GONE and shows the controls again.
                    if (it) {
                        findViewById<FrameLayout>(ResourceIds.IdRes.vr_layer_multicam).run {
                            visibility = View.VISIBLE
                        }
                        findViewById<BaseControlsView>(ResourceIds.IdRes.controls_view).hide()
                    } else {
                        findViewById<FrameLayout>(ResourceIds.IdRes.vr_layer_multicam).run {
                            visibility = View.GONE
                        }
                        findViewById<BaseControlsView>(ResourceIds.IdRes.controls_view).show()
                    }
                }
            )

            findViewById<ImageView>(ResourceIds.IdRes.vr_close_image).run {
                setOnClickListener {
                    // Leaving VR first asks the modal service to restore fullscreen and controls,
                    // then turns VR mode off.
                    engine.modalService().setRestoreFullscreen(true)
                    engine.modalService().setRestoreControls(true)
                    engine.uiService().setVrMode(false)
                }
                this@ModalVideoView.disposables =  disposables.plus(object: Disposable {
                    override fun dispose() {
                        setOnClickListener(EmptyImageClickListener)
                    }
                })
            }

            // While active, lay the window out edge to edge; otherwise restore the saved window state
            this@ModalVideoView.disposables =  disposables.plus(
                engine.uiService().windowService().fullscreenChange().subscribe(true) {
                    if (it) {
                        if (Build.VERSION.SDK_INT >= 28) {
                            // The current cutout mode is saved before it is overwritten so the
                            // false branch can put it back.
                            engine.uiService().windowService().setSavedCutoutMode((context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode)
                            (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                        }
                        // If the context is not an Activity, every safe call yields null, so null
                        // is saved and the restore branch skips applying it.
                        engine.uiService().windowService().setSavedWindowFlags((context as? Activity)?.window?.attributes?.flags)
                        (context as? Activity)?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    } else {
                        if (Build.VERSION.SDK_INT >= 28) {
                            engine.uiService().windowService().savedCutoutMode()?.let { savedValue ->
                                (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = savedValue
                            }
                        }
                        // The mask limits the restore to FLAG_LAYOUT_NO_LIMITS: if the saved flags
                        // lacked that bit it is cleared, and all other window flags stay as they
                        // are.
                        engine.uiService().windowService().savedWindowFlags()?.let { savedValue ->
                            (context as? Activity)?.window?.setFlags(savedValue, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                        }
                    }
                }
            )

            // A new ScaleListener is built on each bind, using the current engine and resources.
            val scaleListener = ScaleListener(context, engine, resources)

            scaleDetector = ScaleGestureDetector(context, scaleListener)

            this@ModalVideoView.disposables = disposables.plus(object: Disposable {
                override fun dispose() {
                    // Dropping the listener here stops pinch gestures from reaching the engine
                    // after dispose.
                    scaleDetector = ScaleGestureDetector(context, null)
                }
            })
        }
    }

    fun resetControls() {
        // Calls hideImmediately on the controls view, unlike the show and hide calls used in
        // bindEngine.
        findViewById<BaseControlsView>(ResourceIds.IdRes.controls_view).hideImmediately()
    }
    /**
     * These no-op listeners replace the active click listeners on dispose, so a click after
     * unbinding does nothing.
     */
    private object EmptyImageClickListener : OnClickListener {
        override fun onClick(v: View?) {}
    }

    private object EmptyCloseClickListener : OnClickListener {
        override fun onClick(v: View?) {}
    }

    private object EmptyTitleClickListener : OnClickListener {
        override fun onClick(v: View?) {}
    }

    private object EmptyLayerClickListener : OnClickListener {
        override fun onClick(v: View?) {}
    }
}
