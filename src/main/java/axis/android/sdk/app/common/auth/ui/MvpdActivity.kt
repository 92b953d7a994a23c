/*
 * Shows the MVPD providers passed in the launching intent as a two-column grid, with a full-width
 * continue row above them and a full-width cancel row below. Tapping a provider builds an MvpdAuth
 * request, asks accountContentViewModel to start it, and opens MvdpWebView for a result under
 * requestCode. When that screen returns RESULT_OK, onActivityResult shows a loading dialog and
 * calls signInWithCatalogueToken. Success closes the activity, and failure replaces the loading
 * dialog with an error dialog. onCreate sets the layout, injects dependencies and then builds the
 * list, and onDestroy releases the pending authorization subscription and the loading dialog.
 */
package axis.android.sdk.app.common.auth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.ui.dialogs.model.ButtonAction
import axis.android.sdk.client.util.DeviceUtils
import axis.android.sdk.client.util.EnvironmentUtils
import app.model3.Mvpd
import app.injection.BaseNavigationState
import app.injection.CancelAction
import app.injection.ContinueAction
import app.injection.MvpdAdapter
import app.injection.MvpdItem
import app.model3.MvpdAuth
import app.model3.ProfileDetail
import app.model3.PushNotifications
import app.model3.SingleSignOnRequest
import com.google.android.material.appbar.AppBarLayout
import com.todtv.tod.R
import dagger.android.AndroidInjection
import app.analytics.bridge.ViewClickInstrumentation
import app.config.Platform
import app.config.PlatformConfig
import app.content.ContentHelper
import app.deeplink.SignInPresenter
import app.dialogs.DialogFactory
import app.ui2.ViewUtils
import axis.log.LogManager
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlin.math.abs

class MvpdActivity : AppCompatActivity() {

    /**
     * Identifies the web view launch, and onActivityResult starts sign-in only for results that
     * carry this code.
     */
    private val requestCode = 4000
    private val errorDialogTag = "authorize_error_dialog"
    private val logTag = "MvpdActivity"

    /**
     * Read once, on first access, from the launching intent. A missing extra gives an empty list,
     * so the grid then holds only the continue and cancel rows.
     */
    private val mvpdList: ArrayList<Mvpd> by lazy {
        intent.getParcelableArrayListExtra<Mvpd>(EXTRA_MVPD_LIST) ?: arrayListOf()
    }

    /**
     * Performs the final catalogue-token sign-in after the web view reports success.
     */
    @Inject
    lateinit var appViewModel: SignInPresenter

    @Inject
    lateinit var accountContentViewModel: ContentHelper

    /**
     * Created on first use by showLoadingDialog and reused for later shows.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Disposed in onDestroy so a late authorization response cannot open the web view after the
     * activity is gone.
     */
    private var authDisposable: Disposable? = null

    /**
     * setCancelable(false) keeps the back button from dismissing the dialog while sign-in is
     * running.
     */
    private fun createLoadingDialog(): AlertDialog = AlertDialog.Builder(this, R.style.Splash).apply {
        setView(LayoutInflater.from(this@MvpdActivity)
                .inflate(R.layout.fragment_startup, null))
        setCancelable(false)
    }.create()

    // First and last rows span the full width; grid cells get a wider gutter on their inner side
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            val context = view.context
            val smallOffset = context.resources.getDimensionPixelSize(R.dimen.mvpd_list_item_padding)
            val largeOffset = context.resources.getDimensionPixelSize(R.dimen.mvpd_list_item_padding_large)

            // With 4 providers, itemCount is 6. Positions 0 and 5 get zero side insets, and this
            // branch leaves top and bottom untouched. Positions 2 and 4 get a small left and a
            // large right inset, and positions 1 and 3 get a large left and a small right inset.
            when {
                parent.getChildAdapterPosition(view) == 0
                        || parent.getChildAdapterPosition(view) == state.itemCount - 1 -> {
                    outRect.left = 0
                    outRect.right = 0
                }
                parent.getChildAdapterPosition(view) % 2 == 0 -> {
                    outRect.left = smallOffset
                    outRect.right = largeOffset
                    outRect.top = smallOffset
                    outRect.bottom = smallOffset
                }
                parent.getChildAdapterPosition(view) % 2 != 0 -> {
                    outRect.left = largeOffset
                    outRect.right = smallOffset
                    outRect.top = smallOffset
                    outRect.bottom = smallOffset
                }
            }
        }
    }

    /**
     * Works with the two-span GridLayoutManager from setupLayoutManager: continue and cancel fill
     * a whole row, and providers pair up two per row.
     */
    private class SpanSizeLookup(private val items: List<BaseNavigationState>) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = when (items[position]) {
            is ContinueAction -> 2
            is MvpdItem -> 1
            is CancelAction -> 2
        }
    }

    /**
     * Order matters: SpanSizeLookup and ItemSpacingDecoration both rely on continue sitting at
     * index 0 and cancel at the last index. For example, 3 providers give [ContinueAction,
     * MvpdItem, MvpdItem, MvpdItem, CancelAction], which is 5 items.
     */
    private fun buildListItems(mvpdList: List<Mvpd>): List<BaseNavigationState> {
        val stateList = mutableListOf<BaseNavigationState>()
        stateList.add(ContinueAction)
        mvpdList.mapTo(stateList, { MvpdItem(it) })
        stateList.add(CancelAction)
        return stateList
    }

    /**
     * The same list is handed to both the adapter and the span lookup, so adapter positions and
     * span sizes refer to the same items.
     */
    private fun setupContent() {
        val items = buildListItems(mvpdList)
        setupAdapter(items)
        setupLayoutManager(items)
        setupItemDecoration()
    }

    /**
     * MvpdAdapter calls this with the provider that was tapped.
     */
    private fun mvpdItemClickListener(mvpd: Mvpd) {
        MvpdAuth().let { mvpdAuth ->
            mvpdAuth.mvpdId = mvpd.id
            mvpdAuth.deviceCode = DeviceUtils.getDeviceID(this@MvpdActivity)
            mvpdAuth.deviceType = EnvironmentUtils.deviceType()
            mvpdAuth.redirectUrl = getString(R.string.adobe_redirect_uri)
            mvpdAuth.domainName = getString(R.string.adobe_domain_name)
            // The success message is passed on as the web view's URL. The result comes back
            // through onActivityResult under requestCode. If initMvpdAuth returns null, nothing
            // starts. Errors are only logged, with no dialog.
            authDisposable = accountContentViewModel.initMvpdAuth(mvpdAuth)
                    ?.subscribe(
                            { startActivityForResult(MvdpWebView.createIntent(this,
                                mvpdAuth.domainName, it.message),
                                    requestCode) },
                            { it.message?.also { Log.e(logTag, it) } }
                    )
        }
    }

    /**
     * Records the click, then closes the activity without setting a result.
     */
    private fun onBackClicked(view: View) {
        ViewClickInstrumentation.trackClick(view)
        finish()
    }

    /**
     * The toolbar fades out once the app bar has collapsed past 20% of its scroll range. With
     * totalScrollRange 200 and verticalOffset -50, the value is 25, so alpha goes to 0 over 300
     * ms; at -30 the value is 15, so alpha returns to 1. The division is in floats, so a zero
     * range gives NaN at offset 0, which keeps the toolbar visible.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) =
            when {
                ((abs(verticalOffset.toFloat())) / appBarLayout.totalScrollRange * 100) > 20 ->
                    findViewById<Toolbar>(R.id.toolbar)
                            .animate()
                            .alpha(0f)
                            .setDuration(300)
                else ->
                    findViewById<Toolbar>(R.id.toolbar)
                            .animate()
                            .alpha(1f)
                            .setDuration(300)
            }

    /**
     * The returned profile is not read, and a successful sign-in only closes the screen.
     */
    private fun processAuthorizationToken(profileDetail: ProfileDetail) {
        finish()
    }

    /**
     * The loading dialog is hidden first so the error dialog is not left behind it. A null
     * throwable skips logging but still shows the dialog.
     */
    private fun processTokenError(throwable: Throwable?) {
        dismissLoadingDialog()
        throwable?.also { LogManager.getDefaultLogger().error(throwable.message) }
        var transaction = supportFragmentManager.beginTransaction()
        var dialog = DialogFactory.createMessageDialog(
                getString(R.string.dlg_title_auth_error),
                getString(R.string.dlg_message_auth_error),
                getString(R.string.dlg_btn_try_again),
                getString(R.string.dlg_btn_cancel),
                { onErrorDialogAction(it) }
        )
        dialog.show(transaction, errorDialogTag)
    }

    /**
     * No button result is acted on, so the user retries by tapping a provider again.
     */
    private fun onErrorDialogAction(action: ButtonAction) {
        // no operation
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog()
        }
        loadingDialog?.show()
    }

    /**
     * The cast holds because buildListItems builds its list with mutableListOf, which creates an
     * ArrayList on the JVM.
     */
    private fun setupAdapter(items: List<BaseNavigationState>) {
        findViewById<RecyclerView>(R.id.rv_buttons)
                ?.apply { adapter = MvpdAdapter(items as ArrayList<BaseNavigationState>,
                        ::mvpdItemClickListener) }
    }

    private fun setupItemDecoration() {
        findViewById<RecyclerView>(R.id.rv_buttons).addItemDecoration(ItemSpacingDecoration())
    }

    private fun setupLayoutManager(items: List<BaseNavigationState>) {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_buttons)
        // Two spans, which matches the span sizes returned by SpanSizeLookup.
        val layoutManager = GridLayoutManager(recyclerView.context, 2)
        layoutManager.spanSizeLookup = SpanSizeLookup(items)
        recyclerView?.layoutManager = layoutManager
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Sign-in runs only when both the result is OK and the request code matches. Cancelled or
     * unrelated results go straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                showLoadingDialog()

                // The device value comes from the platform and the form factor. For example, a
                // Huawei tablet gives TABLET_HUAWEI, and a phone on any other platform gives
                // PHONE_ANDROID.
                var device = when(PlatformConfig.defaultPlatform) {
                    Platform.HUAWEI -> {
                        if (ViewUtils.isTablet(this)) {
                            SingleSignOnRequest.Device.TABLET_HUAWEI
                        }
                        else {
                            SingleSignOnRequest.Device.PHONE_HUAWEI
                        }
                    }
                    else -> {
                        if (ViewUtils.isTablet(this)) {
                            SingleSignOnRequest.Device.TABLET_ANDROID
                        }
                        else {
                            SingleSignOnRequest.Device.PHONE_ANDROID
                        }
                    }
                }

                // The device ID is passed in two argument positions, with ADOBE as the provider
                // and SIGNIN as the workflow.
                appViewModel.signInWithCatalogueToken(
                        DeviceUtils.getDeviceID(this@MvpdActivity),
                        device,
                        DeviceUtils.getDeviceID(this@MvpdActivity),
                        SingleSignOnRequest.Provider.ADOBE,
                        PushNotifications.DeviceType.ANDROID,
                        false,
                        SingleSignOnRequest.WorkflowType.SIGNIN)
                        .subscribe(
                                ::processAuthorizationToken,
                                ::processTokenError
                        )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before setupContent, because setupContent looks up rv_buttons and
        // would fail without it.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_mvpd)

        AndroidInjection.inject(this)
        setupContent()

        findViewById<ImageView>(R.id.toolbarBtnBack).setOnClickListener {onBackClicked(it)}
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(
                AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                    onAppBarOffsetChanged(appBarLayout, verticalOffset)
                })
    }

    /**
     * Dismissing the dialog here keeps its window from outliving the activity.
     */
    override fun onDestroy() {
        authDisposable?.dispose()
        dismissLoadingDialog()
        super.onDestroy()
    }

    companion object Launcher {

        private const val EXTRA_MVPD_LIST = "extra_mvpd_list"

        /**
         * Callers should launch through this so the provider list arrives under EXTRA_MVPD_LIST,
         * which is where mvpdList reads it.
         */
        @JvmStatic
        fun createIntent(context: Context, mvpdList: ArrayList<Mvpd>)
                = Intent(context, MvpdActivity::class.java).apply {
            putExtra(EXTRA_MVPD_LIST, mvpdList)
        }
    }
}
