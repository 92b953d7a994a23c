/*
 * RecyclerView adapter that forwards view-type lookup, holder creation and binding to a
 * DelegateManager holding the added delegates, reading rows from the items property that
 * subclasses override.
 */
package app.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

open class DelegatingAdapter<T, A : AdapterDelegate<T>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegateManager = DelegateManager<T, A>()

    private val itemList: List<T> = ArrayList()

    // Subclasses supply the items shown by the adapter.
    protected open val items: List<T>
        get() = throw NullPointerException()

    protected fun getDelegateManager(): DelegateManager<T, A> {
        return delegateManager
    }

    fun addDelegate(adapterDelegate: A) {
        delegateManager.add(adapterDelegate)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The returned view type is what RecyclerView later hands to onCreateViewHolder, so the
     * manager must map it back to the same delegate.
     */
    override fun getItemViewType(position: Int): Int {
        return delegateManager.getItemViewType(items[position], position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.bindViewHolder(items[position], position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateManager.createViewHolder(parent, viewType)
    }

    /**
     * RecyclerView binds through this payload overload, and since it overrides the default, the
     * two-argument onBindViewHolder above runs only when called directly.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        delegateManager.bindViewHolderWithPayloads(items[position], position, holder, payloads)
    }
}
