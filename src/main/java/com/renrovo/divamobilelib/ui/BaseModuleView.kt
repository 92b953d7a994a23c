/*
 * Base ConstraintLayout for player modules, with a two-phase life: layout setup at construction,
 * then services from a PlayerServiceHub. initModules hands the hub down the view tree to nested
 * module views before running the view's own onModulesProvided, and dispose tears children down
 * before the view's own disposeAll. Registered Disposables are released in disposeAll, and every
 * setVisibility call is re-emitted on visibilityChanged.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.utils.PlayerServiceHub

abstract class BaseModuleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    var modulesProvider: PlayerServiceHub? = null
    var visibilityChanged: Stream<Int> = Stream()
    var disposables = listOf<Disposable?>()
    var contesto: Context? = null
    var attributes: AttributeSet? = null

    /**
     * onContextReady runs before contesto and attributes are assigned, so overrides cannot read
     * them yet.
     */
    init {
        onContextReady(context)
        contesto = context
        attributes = attrs
    }

    /**
     * Stops descending at a module view, whose own dispose handles its subtree; plain ViewGroups
     * are searched recursively.
     */
    private fun disposeChildViews(vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            vg.getChildAt(i).run {
                when (this) {
                    is BaseModuleView -> this.dispose()
                    is ViewGroup -> disposeChildViews(this)
                }
            }
        }
    }

    /**
     * Same walk as disposeChildViews; a nested module view passes the hub on to its own children
     * through initModules.
     */
    private fun provideModulesToChildren(vg: ViewGroup, modulesProvider: PlayerServiceHub) {
        for (i in 0 until vg.childCount) {
            vg.getChildAt(i).run {
                when (this) {
                    is BaseModuleView -> this.initModules(modulesProvider)
                    is ViewGroup -> provideModulesToChildren(this, modulesProvider)
                }
            }
        }
    }

    protected fun Disposable.registerForDispose() = addDisposable(this)
    protected fun addDisposables(disposable: Disposable?) = addDisposable(disposable)

    protected fun addDisposable(disposable: Disposable?) {
        // The list is replaced, not mutated; null entries are kept and skipped when disposing, and
        // a Disposable added twice gets dispose called twice.
        disposables = disposables + disposable
    }

    open fun onContextReady(context: Context) {

    }

    protected open fun onModulesProvided(modulesProvider: PlayerServiceHub) {

    }

    /**
     * Overrides must call super to release registered disposables; the list is then emptied so a
     * second call disposes nothing again.
     */
    protected open fun disposeAll() {
        for (disposable in disposables) {
            disposable?.dispose()
        }
        disposables = listOf()
    }

    fun dispose() {
        disposeChildViews(this)
        disposeAll()
        visibilityChanged.dispose()
        modulesProvider = null
    }

    fun initModules(modulesProvider: PlayerServiceHub) {
        this.modulesProvider = modulesProvider
        // Children get the hub before this view's onModulesProvided runs.
        provideModulesToChildren(this, modulesProvider)
        onModulesProvided(modulesProvider)
    }

    fun getStyledString(styleAttribute: IntArray, index: Int): String? {
        // Returns null when contesto is null; an exception from getString becomes null through
        // runCatching, and the TypedArray is recycled either way.
        val attributes = contesto?.obtainStyledAttributes(this.attributes, styleAttribute, 0,0)
        val str = runCatching {
             attributes?.getString(index)
        }
        attributes?.recycle()
        return str.getOrNull()
    }

    override fun setVisibility(visibility: Int) {
        // Emits after the visibility is applied, so listeners observe the new state.
        super.setVisibility(visibility)
        visibilityChanged.emit(visibility)
    }
}
