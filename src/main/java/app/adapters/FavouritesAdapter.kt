/*
 * Shows a list of favourite names, one list_item_favourites row each. Each name is put into the
 * favourites_name text view with its first letter capitalized.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.todtv.tod.R


class FavouritesAdapter(private val favourites: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Finds the name view once, when the holder is created, so that binding only has to set its
     * text.
     */
    private inner class FavouriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView

        init {
            nameView = itemView.findViewById(R.id.favourites_name)
        }
    }

    override fun getItemCount(): Int {
        return favourites.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FavouriteViewHolder).nameView.text = favourites[position].capitalize()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_favourites, parent, false)
        return FavouriteViewHolder(view)
    }

}
