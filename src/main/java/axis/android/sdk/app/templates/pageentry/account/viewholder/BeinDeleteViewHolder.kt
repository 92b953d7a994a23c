/*
 * Binds an account-page row whose delete-account link is shown only when the current profile is
 * primary. Tapping the link opens a dialog that can only be closed with OK if the user still has
 * active subscriptions; otherwise it opens the delete-account page. Views are found through
 * findCachedView, which keeps each lookup in viewCache until releaseResources clears it.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder

import app.account.SubscriptionsPage
import app.analytics.bridge.ViewClickInstrumentation
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import pageentry.base.BaseViewHolder
import butterknife.BindView
import com.todtv.tod.R
import app.dialog.showDialog
import com.todtv.tod.R.id as ViewIds

class BeinDeleteViewHolder(

    val containerView: View,
    fragment: Fragment,
    private val viewModel: SubscriptionsPage,
    position: Int

) : BaseViewHolder<SubscriptionsPage>(containerView, fragment, position, viewModel) {
    /**
     * Keyed by view id; only views that were found are stored, so a missing id is searched for
     * again on every call.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    @BindView(R.id.btn_del)
    lateinit var deleteButton: TextView

    override fun bindData() {
        setupDeleteButton()
        // The delete container is set to visible or gone on every bind, so a reused holder never
        // keeps the previous profile's state.
        Log.d("TAG", "robin bindPageEntry: current user ${viewModel.isCurrentProfilePrimary()}")
        (findCachedView(ViewIds.cl_del_vh) as ConstraintLayout).visibility = if (viewModel.isCurrentProfilePrimary()) View.VISIBLE else View.GONE

    }

    private fun setupDeleteButton() {
        (findCachedView(ViewIds.tv_delete_account) as TextView).let {
            // OR keeps the paint flags already set and only adds underlining.
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            it.setOnClickListener { view ->
                ViewClickInstrumentation.trackClick(view)
                // Active subscriptions block deletion: the user sees the dialog instead of the
                // delete page.
                if (viewModel.hasActiveSubscriptions()) {
                    showCancelDialog()
                } else {
                    viewModel.openDeleteAccountPage()
                }
            }
        }
    }

    private fun showCancelDialog() {
        itemView.context.showDialog {
            setDialogView {
                // The dialog can't be cancelled, so the OK button is the only way to close it.
                setCancelable { false }
                setLayout { R.layout.has_subscription_dialog }
                setTheme { R.style.CustomDialogStyle }
                setFirstButton(R.id.btn_ok) {
                    dismiss()
                }
            }
        }
    }

    override fun releaseResources() {
        // After clearing, the next findCachedView call searches containerView again.
        clearViews()
    }

    // Clears cached references to views.
    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns null when the id isn't in containerView; the callers above cast the result without a
     * null check, so their ids must exist in the layout.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id]
                ?: containerView.findViewById<View?>(id)?.also {
                    viewCache[id] = it
                }
    }
}
