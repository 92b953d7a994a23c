/*
 * A view that shows a warning icon and text driven by the notification service's warning stream,
 * and hides itself after a timeout. bindEngine subscribes to warningChange: a null value hides the
 * view, and a value with non-empty text is shown through showMessageFor. showMessageFor shows the
 * message at once and schedules hideRunnable on the main handler.
 */
package com.renrovo.divaandroidlib.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.ui.BaseDivaView
import com.renrovo.divaandroidlib.utils.ThreadUtils

class WarningView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseDivaView(context, attrs, defStyle) {
    /**
     * A single instance, so that removeCallbacks in showMessageFor can cancel a pending hide
     * before scheduling a new one.
     */
    private val hideRunnable = Runnable { hideWarning() }

    override fun resetState() {
        visibility = GONE
        super.resetState()
    }

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_warning_view, this)
        visibility = GONE
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        // The subscription is added to disposables alongside any earlier ones.
        disposables = disposables +
            divaEngine.notificationService().warningChange().subscribe(this@WarningView) { matchMode ->
                when (matchMode) {
                    null -> hideWarning()
                    else -> {
                        val icon = matchMode.text()
                        if (icon.isNullOrEmpty())
                            hideWarning()

                        // A value with empty text leaves the current message and its pending hide
                        // as they are.
                        val text = matchMode.text()
                        if (!text.isNullOrEmpty())
                            showMessageFor(matchMode.icon(), text)
                    }

                }
            }
    }

    fun hideWarning() {
        this@WarningView.visibility = View.GONE
    }

    fun showMessage(icon: Int?, text: String) {
        if (icon != null) {
            val vImage = this.findViewById<CachedImageView>(R.id.diva_warning_image)
            // The icon is a drawable resource set as the background through CachedImageView's
            // override, which posts it and reveals the image view.
            vImage.setBackgroundResource(icon)
            vImage.visibility = View.VISIBLE
        }
        else {
            val vImage = this.findViewById<CachedImageView>(R.id.diva_warning_image)
            vImage.background = null
            // GONE removes the image from layout, so the text alone is shown.
            vImage.visibility = View.GONE
        }

        val vText = this.findViewById<FontTextView>(R.id.diva_warning_text)
        vText.setText(text)

        this@WarningView.visibility = View.VISIBLE
    }

    fun showMessageFor(icon: Int?, text: String, timeout: Long = 2000) {
        showMessage(icon, text)

        // Clearing first restarts the timer. A second warning 1500 ms into the first stays for a
        // full 2000 ms from the second call rather than hiding 500 ms later.
        ThreadUtils.mainHandler().removeCallbacks(hideRunnable)
        ThreadUtils.mainHandler().postDelayed(hideRunnable, timeout)
    }
}
