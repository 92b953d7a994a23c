/*
 * Stand-in for MD360Player4Android's MDVRLibrary (com.asha.vrlib, not served by any registry):
 * the 360/VR renderer of the player's CustomExoplayerView. It renders nothing and hands out no
 * GL surface; it keeps the modes, the touch delta and the hotspot views that the view sets, so
 * the player's VR code runs. Called members only.
 */
package com.asha.vrlib;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.plugins.hotspot.MDView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores what it is given: the lifecycle methods do nothing, and build ignores the
 * GLSurfaceView that the library would render into. The callback passed to asVideo is never called
 * here, unlike the library, which hands its video Surface to that callback once rendering is
 * ready, so no Surface ever reaches the player.
 */
public class MDVRLibrary {

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    private final Builder config;
    private final List<MDView> plugins = new ArrayList<>();
    private int projectionMode;
    private boolean antiDistortion;
    private PointF touchDelta = new PointF();

    private MDVRLibrary(Builder config) {
        this.config = config;
        this.antiDistortion = config.barrelDistortion != null && config.barrelDistortion.isDefaultEnabled();
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onOrientationChanged(Context context) {
    }

    public void onDestroy() {
        plugins.clear();
    }

    public void switchProjectionMode(Context context, int mode) {
        projectionMode = mode;
    }

    public void switchDisplayMode(Context context, int mode) {
        config.displayMode = mode;
    }

    public void setAntiDistortionEnabled(boolean enabled) {
        antiDistortion = enabled;
    }

    public PointF getTouchDelta() {
        return new PointF(touchDelta.x, touchDelta.y);
    }

    public void setTouchDelta(PointF delta) {
        if (delta != null) touchDelta = new PointF(delta.x, delta.y);
    }

    public void addPlugin(MDView plugin) {
        plugins.add(plugin);
    }

    public void removePlugin(MDView plugin) {
        plugins.remove(plugin);
    }

    public MDView findViewByTag(String tag) {
        for (MDView plugin : plugins) {
            if (tag != null && tag.equals(plugin.getTag())) return plugin;
        }
        return null;
    }

    public static class Builder {
        private int displayMode;
        private int interactiveMode;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private MDPinchConfig pinchConfig;
        private boolean pinchEnabled;
        private MD360DirectorFactory directorFactory;
        private BarrelDistortionConfig barrelDistortion;

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            surfaceReadyCallback = callback;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            pinchConfig = config;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            pinchEnabled = enabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            directorFactory = factory;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            barrelDistortion = config;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView view) {
            return new MDVRLibrary(this);
        }
    }
}
