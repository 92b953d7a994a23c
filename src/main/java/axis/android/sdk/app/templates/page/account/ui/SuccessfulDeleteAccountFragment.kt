/*
 * Confirmation screen shown after an account is deleted. It hides the toolbar and the drawer and
 * search items. It also replaces the toolbar's navigation click with a handler that only tracks
 * and logs, so Done is the way out. Done requests sign-out through the account actions. isFlagged
 * always returns true.
 */
package axis.android.sdk.app.templates.page.account.ui

import app.analytics.bridge.ViewClickInstrumentation
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import axis.android.sdk.client.content.ContentActions
import browse.BaseBrowseFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.todtv.tod.R
import javax.inject.Inject
import axis.log.LogManager
import app.resource.Flaggable

class SuccessfulDeleteAccountFragment : BaseBrowseFragment(), Flaggable {

    @JvmField
    @BindView(R.id.toolbar)
    var fragmentToolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.btn_done)
    var btnDone: Button? = null

    @Inject
    lateinit var contentActions: ContentActions

    override fun isFlagged(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_success_delete_account
    }

    override fun getToolbar(): Toolbar? {
        return fragmentToolbar
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        toolbar?.let { toolbar ->
            hideOptionsMenuItems(menu)
            // Setting this listener replaces the toolbar's default navigation handling, so the
            // icon does not go back.
            toolbar.setNavigationOnClickListener { v ->
                onNavigationClicked(v)
            }
        } ?: LogManager.getDefaultLogger().warn("Page Toolbar not found")
    }

    private fun hideOptionsMenuItems(menu: Menu) {
        menu.findItem(R.id.action_drawer)?.isVisible = false
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    // Navigation icon is intentionally inert on this page
    private fun onNavigationClicked(v: View?) {
        // Throws if the click arrives with a null view.
        ViewClickInstrumentation.trackClick(v!!)
        Log.i("onCreateOptionsMenu", "Restricting the setNavigationOnClickListener")
    }

    override fun initViews() {
        unbinder = ButterKnife.bind(this, rootView!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // INVISIBLE hides the toolbar but keeps its layout space, so the content does not shift
        // up.
        fragmentToolbar?.visibility = View.INVISIBLE
        btnDone?.setOnClickListener(View.OnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            signOut()
        })
    }

    private fun signOut() {
        contentActions.getAccountActions().requestSignOut()
    }

}
