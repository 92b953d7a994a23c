package com.renrovo.divamobilelib.services

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import axis.android.sdk.chromecast.ExpandedControlsActivity

/**
 * Provides Cast Options for the CastContext
 */
class CastOptionsProvider : OptionsProvider {

    /**
     * Default builder options; no receiver application id is set here.
     */
    override fun getCastOptions(context: Context): CastOptions {
        // The expanded controls are the app's, opened from the Cast notification and mini controller.
        val mediaOptions = CastMediaOptions.Builder()
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        return CastOptions.Builder().setCastMediaOptions(mediaOptions).build()
    }

    /**
     * No session providers are added beyond Cast's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider> {
        return emptyList()
    }
}
