/*
 * Disposable that clears the given view's click listener when disposed.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import com.renrovo.divamobilelib.events.Disposable

internal class ViewClickDisposable(private val view:View):Disposable{
    override fun dispose() {
        view.setOnClickListener(null)
    }
}
