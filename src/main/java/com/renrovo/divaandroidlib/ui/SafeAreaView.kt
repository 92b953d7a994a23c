/*
 * Layout for the safe area that, on attach and on each safe-area-enabled change, checks the UI
 * service's safe-area setting. It logs a debug line when that setting is off or cannot be read.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import com.renrovo.divaandroidlib.DivaEngine
import logging.MetadataLogger

internal class SafeAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {
    override fun unbind() {
        super.unbind()

        // The window-insets listener is cleared only on API 28 (P) and above.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.P) {
            setOnApplyWindowInsetsListener(null)
        }
    }

    override fun inflateViews(context: Context) {
        super.inflateViews(context)
    }

    override fun attachEngine(divaEngine: DivaEngine) {
        super.attachEngine(divaEngine)
        updateSafeAreaInsets()
        disposables = disposables + engine?.uiService?.safeAreaSettings()?.safeAreaEnabledChanged()?.listen { updateSafeAreaInsets() }
    }

    fun updateSafeAreaInsets() {
        // A null anywhere in the chain counts as not enabled and is logged.
        if (engine?.uiService?.safeAreaSettings()?.isSafeAreaEnabled() != true) {
            MetadataLogger.debug("SAFE INSETS REMOVED")
        }
    }
}
