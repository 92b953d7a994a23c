/*
 * Shows an item's logo image in a list row, preferring the 'logo' image and falling back to
 * 'tile', or hides both logo views when neither exists. bind picks the image key. showLogoFor
 * swaps the image view in for the text logo container and skips reloading a URL it already
 * requested. loadLogo then fetches a sized, right-bottom aligned image through Glide.
 */
package app.epg.list

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui4.ContextAliveUtils
import app.model3.ItemSummary
import app.util2.hide
import app.util2.show
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.util.image.HorizontalAlignment
import axis.android.sdk.client.util.image.Image
import axis.android.sdk.client.util.image.ImageType
import axis.android.sdk.client.util.image.VerticalAlignment
import com.bumptech.glide.Glide
import com.todtv.tod.R

internal class ItemLogoBinder(private val itemView: View, private val configHelper: ListItemConfigHelper) {

    /**
     * Last URL requested into imgLogo; a repeat bind with the same URL loads nothing.
     */
    private var currentLogo: String? = null

    /**
     * Builds the sized image URI; a null URI or a context that is no longer alive means nothing is
     * loaded.
     */
    private fun loadLogo(logoUrl: String, width: Int, height: Int) {
        Image(ImageType.fromString("logo"), logoUrl).also {
            it.width = width
            it.height = height
            it.horizontalAlignment = HorizontalAlignment.RIGHT
            it.verticalAlignment = VerticalAlignment.BOTTOM
        }.buildUri()?.let { uri ->
            if (!ContextAliveUtils.isContextAlive(itemView.context)) return
            Glide.with(itemView)
                    .load(uri)
                    .into(itemView.findViewById<ImageView>(R.id.imgLogo))
        }
    }

    private fun showLogoFor(item: ItemSummary, imageType: String) {
        itemView.findViewById<ImageView>(R.id.imgLogo).show()
        itemView.findViewById<ConstraintLayout>(R.id.txtLogoContainer).hide()

        (item.images[imageType] as String?)?.let { newLogo ->
            if (newLogo == currentLogo) return@let

            // Recorded before the load starts, so a second bind with the same URL is skipped even
            // while the posted load is still pending.
            currentLogo = newLogo

            if (itemView.findViewById<ImageView>(R.id.imgLogo).width > 0) {
                loadLogo(newLogo,
                    itemView.findViewById<ImageView>(R.id.imgLogo).width,
                    itemView.findViewById<ImageView>(R.id.imgLogo).height)
            } else {
                // Size is not known before layout, so load once the view has been measured
                itemView.findViewById<ImageView>(R.id.imgLogo).post {
                    loadLogoAfterLayout(newLogo)
                }
            }
        }
    }

    private fun loadLogoAfterLayout(logoUrl: String) {
        itemView.findViewById<ImageView>(R.id.imgLogo)?.let { imageView ->
            loadLogo(logoUrl, imageView.width, imageView.height)
        }
    }

    fun hideLogo() {
        itemView.findViewById<ImageView>(R.id.imgLogo).hide()
        itemView.findViewById<ConstraintLayout>(R.id.txtLogoContainer).hide()
    }

    fun bind(itemSummary: ItemSummary) {
        // Only key presence is tested here; showLogoFor then reads the value as a String.
        val hasLogo = itemSummary.images["logo"] != null
        val hasTile = itemSummary.images["tile"] != null

        when {
            hasLogo -> showLogoFor(itemSummary, "logo")
            hasTile -> showLogoFor(itemSummary, "tile")
            else -> hideLogo()
        }
    }
}
