/*
 * Supplies the Cast framework with options from a CastOptions builder left at its defaults, and
 * with DisposableUtils.emptyList() as the list of additional session providers.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import util.DisposableUtils

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context?): CastOptions {
        return CastOptions.Builder().build()
    }

    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>? {
        return DisposableUtils.emptyList()
    }
}
