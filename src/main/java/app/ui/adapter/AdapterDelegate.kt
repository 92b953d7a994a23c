/*
 * Contract for one kind of row: it claims items by item and position, creates its holder and binds
 * items with payloads.
 */
package app.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

interface AdapterDelegate<in T> {

    fun isForViewType(item: T, position: Int): Boolean

    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun bindViewHolder(item: T, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>)
}
