/*
 * Shows a list built from BaseNavigationState entries, where ContinueAction, MvpdItem and
 * CancelAction each get their own layout. The layout resource id doubles as the view type, so
 * onCreateViewHolder inflates it directly and picks the holder from it. Only mvpd_list_item rows
 * get an MvpdItemHolder, which fills in a name and a logo and reports taps with the Mvpd to the
 * click listener. The first and last layouts get plain holders and are never bound.
 */
package app.injection

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.bridge.trackClick
import app.model3.Mvpd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.todtv.tod.R

class MvpdAdapter(private val mvpdList: ArrayList<BaseNavigationState>,
                  private val itemClickListener: (Mvpd) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  override fun getItemCount(): Int {
    return mvpdList.size
  }

  override fun getItemViewType(position: Int): Int {
    // This when is used as a value and has no else branch, so it must be exhaustive: these three
    // cases cover every subtype of BaseNavigationState.
    return when (mvpdList[position]) {
      is ContinueAction -> R.layout.mvpd_list_item_first
      is MvpdItem -> R.layout.mvpd_list_item
      is CancelAction -> R.layout.mvpd_list_item_last
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val m = mvpdList[position]
    when (m) {
      is MvpdItem -> {
        (holder as MvpdItemHolder).bind(m.mvpd, itemClickListener)
      }
      else -> Unit
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val v = LayoutInflater.from(parent.context)
        .inflate(viewType, parent, false)
    return if (viewType == R.layout.mvpd_list_item) MvpdItemHolder(v) else MvpdPlainHolder(v)
  }

  class MvpdPlainHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  class MvpdItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val logo = itemView.findViewById<ImageView>(R.id.provider_logo)
    private val name = itemView.findViewById<TextView>(R.id.provider_name)
    fun bind(item: Mvpd, listener: (Mvpd) -> Unit) {
      name.text = item.displayName
      // The provider name stays visible only while no logo is shown. A failed load reveals it, and
      // a ready logo hides it with INVISIBLE, which keeps its space in the layout. Both callbacks
      // return false so Glide still places the result or error itself.
      Glide.with(itemView.context)
          .load(item.logoUrl)
          .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
              name.visibility = View.VISIBLE
              return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource,
                                         isFirstResource: Boolean): Boolean {
              name.visibility = View.INVISIBLE
              return false
            }
          })
          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
          .into(logo)

      itemView.setOnClickListener {
        it.trackClick()
        listener.invoke(item)
      }
    }
  }
}
