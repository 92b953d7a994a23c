/*
 * A fragment that, once its views are bound, asks the user in a dialog whether to use automatic
 * location. Yes makes the hosting MainActivity load its environment and return home, and No asks
 * it to show its environment switcher. The host is kept only if it is a MainActivity, so neither
 * answer does anything under another host. On destroy the dialog is dismissed and the host
 * reference is cleared.
 */
package axis.android.sdk.app.templates.page.geolocation

import android.content.Context
import android.content.DialogInterface
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import axis.android.sdk.app.home.ui.MainActivity
import browse.BaseBrowseFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.todtv.tod.R

class GeolocationFragmentBein : BaseBrowseFragment() {

    @BindView(R.id.appbar_layout)
    @get:JvmName("appBarLayoutView")
    lateinit var appBarLayout: AppBarLayout
    @BindView(R.id.toolbar)
    @get:JvmName("toolbarView")
    lateinit var toolbar: Toolbar
    @BindView(R.id.collapsing_toolbar)
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout

    private var activity: MainActivity? = null
    private var dialog: AlertDialog? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast gives null for any other host, so later calls through activity are skipped
        // instead of throwing.
        activity = context as? MainActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        activity = null
    }

    override fun onDestroyView() { super.onDestroyView() }

    override fun initViews() {
        ButterKnife.bind(this, rootView!!) // kept bound: onDestroy still reads the toolbar
        showLocationDialog()
    }

    private fun showLocationDialog() {
        val builder = AlertDialog.Builder(requireContext(),
            android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        builder.setTitle(R.string.dlg_use_autolocation_title)
        // With this off, back presses and outside touches cannot close the dialog, so only the two
        // buttons end it.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.dlg_btn_yes, this::onLocationAllowed)
        builder.setNegativeButton(R.string.dlg_btn_no, this::onLocationDenied)
        // The instance is kept so it can be dismissed on Yes and on destroy.
        dialog = builder.show()
    }

    private fun onLocationAllowed(di: DialogInterface, i: Int) {
        activity?.loadEnvironment()
        dialog?.dismiss()
        activity?.resetToHome()
    }

    private fun onLocationDenied(di: DialogInterface, i: Int) {
        activity?.showEnvSwitcher()
    }

    override fun getLayoutId(): Int { return R.layout.fragment_geolocation }
    override fun getAppBarLayout(): AppBarLayout { return appBarLayout }
    /**
     * The progress bar is looked up again on every call, and the call throws if rootView is null.
     */
    override fun getProgressBar(): ProgressBar { return rootView!!.findViewById(R.id.pbPageLoad) }
    override fun getToolbar(): Toolbar { return toolbar }
}
