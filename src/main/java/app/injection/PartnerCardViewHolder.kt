/*
 * Binds a partner card with its title, description and logo, and forwards clicks on the whole card
 * to a listener with the bound item. The logo comes from a local resource through Glide when one
 * is set, and otherwise from the item's images through ImageLoader.
 */
package app.injection

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics.bridge.ViewClickInstrumentation
import axis.android.sdk.client.util.image.ImageType as ImageSize
import axis.android.sdk.client.util.image.ImageLoader
import com.bumptech.glide.Glide
import com.todtv.tod.R

internal class PartnerCardViewHolder(
    val containerView: View
) : BaseViewHolder<PartnerViewState>(containerView) {

    /**
     * Created lazily, so ImageLoader is only built for cards that need the image fallback.
     */
    private val imageLoader by lazy { ImageLoader(containerView) }

    fun bind(item: PartnerViewState, listener: ((PartnerViewState) -> Unit)) = containerView.run {
        findViewById<TextView>(R.id.txt_partner_title)?.text = item.title
        findViewById<TextView>(R.id.txt_partner_desc)?.text = item.desc

        // Glide's into() returns a target, so glideTarget is null exactly when logoResId is null.
        val glideTarget = item.logoResId?.let {
            Glide.with(itemView.context)
                .load(it)
                .into(findViewById<ImageView>(R.id.img_partner))
        }
        if (glideTarget == null) {
            // The same dimension is used for width and height, giving a square request that
            // matches the square image type.
            val logoSize = itemView.context.resources.getDimensionPixelSize(R.dimen.provider_logo_size)
            imageLoader.loadImage(
                findViewById(R.id.img_partner),
                item.item?.images.orEmpty(),
                ImageSize.fromString("square"),
                logoSize,
                logoSize,
                null
            )
        }

        // Each bind replaces the listener, so a recycled card reports its current item.
        itemView.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            listener(item)
        }
    }
}
