/*
 * Reports whether a Context can still be used. Null counts as dead. Any Activity, FragmentActivity
 * included, counts as alive until it is destroyed. Every other Context, such as an Application,
 * counts as alive.
 */
package app.ui4

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity

object ContextAliveUtils {
    fun isContextAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        if (context !is Application) {
            if (context is FragmentActivity) {
                return !context.isDestroyed
            } else if (context is Activity) {
                return !context.isDestroyed
            }
        }

        return true
    }
}
