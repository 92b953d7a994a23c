/*
 * Turns a clicked View into a click event: its class name, numeric id, resource entry name and
 * shown text are put into a map, empty values are skipped, and the map is dispatched.
 */
package app.analytics.bridge

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

class ViewClickInstrumentation {
    companion object {
        @JvmStatic
        fun trackClick(view: View) {
            try {
                val event: MutableMap<String, Any?> = HashMap()
                try {
                    val elementType = view.javaClass.simpleName
                    // The id is converted to text as a number, so it is never empty; a view
                    // without an id gives "-1".
                    val elementId = view.id.toString()
                    val elementClasses = ""
                    // Looking up the entry name throws for ids with no resource entry, and the
                    // empty fallback keeps the field out of the event.
                    val elementName = try {view.resources.getResourceEntryName(view.getId())} catch (e: Exception) {""}
                    val elementText =
                        if (view is Button) view.text.toString() else if (view is TextView) view.text.toString() else ""
                    val elementValue = ""
                    if (!TextUtils.isEmpty(elementType)) event["elementType"] = elementType
                    if (!TextUtils.isEmpty(elementId)) event["elementId"] = elementId
                    if (!TextUtils.isEmpty(elementClasses)) event["elementClasses"] = elementClasses
                    if (!TextUtils.isEmpty(elementName)) event["elementName"] = elementName
                    if (!TextUtils.isEmpty(elementText)) event["elementText"] = elementText
                    if (!TextUtils.isEmpty(elementValue)) event["elementValue"] = elementValue
                } catch (err: Exception) {
                    err.printStackTrace()
                }
                // Dispatch happens even if collecting fields failed partway, sending whatever was
                // gathered.
                EventDispatcher.dispatchEvent("com.conviva.events.CLICK_EVENT", event)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }
}
