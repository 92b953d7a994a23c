package com.renrovo.divamobilelib.services

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * Provides Cast Options for the CastContext
 */
class CastOptionsProvider : OptionsProvider {

    /**
     * Default builder options; no receiver application id is set here.
     */
    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder().build()
    }

    /**
     * No session providers are added beyond Cast's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider> {
        return emptyList()
    }
}
