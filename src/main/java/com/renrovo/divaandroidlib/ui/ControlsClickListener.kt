/*
 * Click handler that closes the chapters overlay, then the chapters menu, then the UI panel,
 * whatever view was clicked.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import com.renrovo.divaandroidlib.DivaEngine

internal class ControlsClickListener(private val engine: DivaEngine): View.OnClickListener{

    override fun onClick(v: View?) {
        engine.chaptersService.setOverlayOpen(false)
        engine.chaptersService.setMenuOpen(false)
        engine.uiService.setPanelOpen(false)
    }
}
