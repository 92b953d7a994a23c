/*
 * Binds one device row: the device name goes into a single TextView, and a logo chosen by device
 * category is drawn above that text.
 */
package app.account.pin

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.todtv.tod.R
import app.logo.LogoResMapper
import app.model3.Device
import app.model3.DeviceCategory

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context = itemView.context
    private val deviceNameView = itemView.findViewById<TextView>(R.id.device_item_text)

    fun bindDevice(device: Device, deviceCategory: DeviceCategory.CategoryType) {
        val drawable = ContextCompat.getDrawable(context, LogoResMapper.logoResId(deviceCategory))

        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size. If getDrawable returns null, the top drawable from an earlier bind of
            // this recycled holder stays in place.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            deviceNameView.setCompoundDrawables(null, drawable, null, null)
        }

        deviceNameView.text = device.name
    }
}
