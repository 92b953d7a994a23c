package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.core.text.TextUtilsCompat
import com.todtv.tod.R.id as ViewIds
import java.util.Locale

object DialogRtlHelper {

    /**
     * Whether the locale's layout direction is right-to-left.
     */
    @JvmStatic
    fun isRtlLocale(locale: Locale): Boolean =
        TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL

    /**
     * Convenience: apply the layout direction by language code (e.g., "fa", "en").
     */
    @JvmStatic
    fun applyRtlForLanguage(dialog: Dialog, langCode: String) {
        applyRtlLayout(dialog, Locale(langCode))
    }

    /**
     * Sets the dialog's layout direction from the locale.
     * */
    @JvmStatic
    fun applyRtlLayout(dialog: Dialog, locale: Locale) {
        val window = dialog.window ?: return

        val isRTL = isRtlLocale(locale)
        val dir = if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        // Flip the whole dialog decor
        window.decorView.layoutDirection = dir

        // Apply to the button panel once the dialog is shown
        dialog.setOnShowListener {
            // set direction on the button panel's first child
            fixButtonPanelDirection(dialog, dir, it)
        }
    }

    private fun fixButtonPanelDirection(dialog: Dialog, dir: Int, di: DialogInterface) {
        val buttonPanel = dialog.findViewById<View>(ViewIds.buttonPanel) as? ViewGroup
        val child = buttonPanel?.getChildAt(0)
        child?.layoutDirection = dir
    }
}
