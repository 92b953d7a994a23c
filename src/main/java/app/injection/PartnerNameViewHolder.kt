/*
 * Shows a single heading row with the partner tagline; the listener argument is not used.
 */
package app.injection

import android.view.View
import android.widget.TextView
import com.todtv.tod.R

internal class PartnerNameViewHolder(
    val containerView: View
) : BaseViewHolder<PartnerNameViewState>(containerView) {

    fun bind(item: PartnerNameViewState, listener: ((PartnerNameViewState) -> Unit)) = containerView.run {
        findViewById<TextView>(R.id.txt_partner_name).text = item.title
    }
}
