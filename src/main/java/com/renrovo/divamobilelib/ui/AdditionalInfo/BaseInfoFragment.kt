/*
 * Tracks whether a pager page is the one on screen and turns changes of that flag into onShown and
 * onHidden calls for subclasses. The flag is set from the adapter through onVisibilityChanged,
 * recomputed in onResume from the menu's selected index, and cleared in onDestroy. onViewCreated
 * replays onShown when the flag became true before the view existed.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlin.properties.Delegates

abstract class BaseInfoFragment : Fragment(), VisibilityAware {
    /**
     * Fires only on a real change. A change to true while the view is still null takes the else
     * branch and calls onHidden, and onViewCreated then calls onShown once the view exists.
     */
    private var visible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue && view != null) onShown()
            else onHidden()
        }
    }

    var position: Int = 0

    var modulesProvider: PlayerServiceHub? = null

    override fun onVisibilityChanged(visible: Boolean) {
        this.visible = visible
    }

    abstract override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (visible) onShown()
    }

    override fun onResume() {
        super.onResume()
        // With no provider or menu service the selected index falls back to 0, so only position 0
        // counts as shown; for example, position 2 with indexSelected 2 gives true.
        visible = position == (modulesProvider?.menuService?.indexSelected ?: 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The provider is dropped before the flag is cleared, so an onHidden fired by the next
        // line runs without it.
        modulesProvider = null
        visible = false
    }

    open fun onShown() {}

    open fun onHidden() {}
}
