package com.renrovo.divamobilelib.components

import android.content.Context
import android.graphics.Typeface

/**
 * Supplies a typeface for an asset name, using the given context.
 */
interface TypefaceProvider {
    fun getTypeface(fontAssetName: String?, context: Context?): Typeface
}
