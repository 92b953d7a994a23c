/*
 * Sets the TextView's typeface to the font resource ResourceIds.id, loaded through
 * ResourcesCompat.
 */
package app.ui2

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

fun TextView.applyFont() {
    typeface = ResourcesCompat.getFont(context, ResourceIds.id)
}
