/*
 * Shows a list of ItemSummary entries in a RecyclerView as rows with a title and a wallpaper
 * image, each row inflated from the layout resource passed in. The adapter gives the same
 * ItemClickListener to every view holder it creates. Each holder's bind stores the item it now
 * shows. Tapping the row logs the click with ViewClickInstrumentation and then passes that stored
 * item to the listener.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.ui.widget.ImageContainer
import axis.android.sdk.client.util.image.ImageType
import app.analytics.bridge.ViewClickInstrumentation
import app.model3.ItemSummary
import butterknife.BindView
import butterknife.ButterKnife
import com.todtv.tod.R

class D4ListRowItemAdapter(
    private var layoutResId: Int,
    private var trailerList: List<ItemSummary>,
    private var d4ListRowItemAdapterInterface: ItemClickListener
) :
    RecyclerView.Adapter<D4ListRowItemAdapter.D4listItemViewHolder>() {

    override fun onBindViewHolder(holder: D4listItemViewHolder, position: Int) {
        holder.bind(trailerList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): D4listItemViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(layoutResId, parent, false)
        return D4listItemViewHolder(itemView, d4ListRowItemAdapterInterface)
    }

    override fun getItemCount(): Int {
        return trailerList.size
    }

    interface ItemClickListener {
        fun onItemClick(item: ItemSummary?)
    }

    class D4listItemViewHolder(itemView: View, d4ListRowItemAdapterInterface: ItemClickListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bind and read by the click handler only when a tap happens, so a recycled holder
         * reports whichever item was bound to it last.
         */
        lateinit var item: ItemSummary

        @JvmField
        @BindView(R.id.imgContainer)
        var imgContainer: ImageContainer? = null

        @JvmField
        @BindView(R.id.txtTitle)
        var txtTitle: TextView? = null


        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener { view ->
                ViewClickInstrumentation.trackClick(view)
                d4ListRowItemAdapterInterface.onItemClick(item)
            }
        }

        fun bind(trailer: ItemSummary) {
            this.item = trailer
            txtTitle?.text = trailer.title
            // The requested width is the epg1_list_item_width dimension, converted to pixels for
            // the device.
            imgContainer?.loadImage(
                trailer.images,
                ImageType.fromString("wallpaper"),
                itemView.resources.getDimensionPixelSize(R.dimen.epg1_list_item_width)
            )

        }
    }

}
