/*
 * Screen for deleting the signed-in account. ButterKnife binds the views in initViews.
 * onViewCreated then builds a DeleteAccountViewModel through a custom factory and wires the delete
 * button, the observers and the input listeners, in that order, because each of them uses the view
 * model. The confirm checkbox and the typed confirmation text are pushed into the view model. It
 * publishes the button's enabled state, the error text and the delete result back to the views. A
 * successful delete routes to a static success page built here as a PageRoute.
 */
package axis.android.sdk.app.templates.page.account.ui

import app.account2.DeleteAccountViewModel
import app.analytics.bridge.ViewClickInstrumentation
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import axis.android.sdk.app.ui.customViews.CustomInfoErrorTextView
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.page.PageRoute
import browse.BaseBrowseFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.checkbox.MaterialCheckBox
import com.todtv.tod.R
import ui.infotext.CustomInfoErrorTextViewData
import javax.inject.Inject
import language.LanguageManager
import axis.log.LogManager
import app.model3.PageSummary
import app.page.PageTemplate
import app.page.StaticPageTemplate
import app.ui2.ViewUtils

class AccountDeleteFragment : BaseBrowseFragment() {

    @JvmField
    @BindView(R.id.toolbar)
    var fragmentToolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.check_delete_confirm)
    var cb_confirm: MaterialCheckBox? = null

    @JvmField
    @BindView(R.id.custom_edit_view_delete_account)
    var infoErrorView: CustomInfoErrorTextView? = null

    @JvmField
    @BindView(R.id.terms_click_view)
    var termsClickView: View? = null

    @JvmField
    @BindView(R.id.btn_account_delete)
    var btnAccountDelete: Button? = null

    /**
     * Assigned in onViewCreated before any listener or observer that uses it is set up. Touching
     * it earlier throws.
     */
    lateinit var deleteAccountViewModel: DeleteAccountViewModel

    @Inject
    lateinit var contentActions: ContentActions

    @Inject
    lateinit var router: LanguageManager

    override fun getLayoutId(): Int {
        return R.layout.fragment_delete_account
    }

    override fun initViews() {
        // Binds the @BindView fields to rootView. rootView must already exist, otherwise the !!
        // throws.
        unbinder = ButterKnife.bind(this, rootView!!)
    }

    override fun getToolbar(): Toolbar? {
        return fragmentToolbar
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // toolbar resolves to fragmentToolbar. If it is missing, only a warning is logged and the
        // drawer and search items stay visible.
        toolbar?.let {
            hideOptionsMenuItems(menu)
            setupBackNavigation()
        } ?: LogManager.getDefaultLogger().warn("Page Toolbar not found")
    }

    private fun hideOptionsMenuItems(menu: Menu) {
        menu.findItem(R.id.action_drawer)?.isVisible = false
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A factory is needed because the view model takes constructor arguments. The unchecked
        // cast holds because DeleteAccountViewModel is the only class requested through it.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DeleteAccountViewModel(axisApp, contentActions) as T
            }
        }
        // Scoped to this fragment, so the same instance survives configuration changes instead of
        // being rebuilt.
        deleteAccountViewModel = ViewModelProviders.of(this, factory).get(DeleteAccountViewModel::class.java)
        setupDeleteButton()
        observeViewModel()
        bindInputListeners()
    }

    private fun setupDeleteButton() {
        btnAccountDelete?.let { button ->
            button.setOnClickListener { view ->
                ViewClickInstrumentation.trackClick(view)
                // The result does not come back here. It arrives through the getDeleteSucceeded
                // observer.
                deleteAccountViewModel.deleteAccount()
            }
        }
    }

    private fun bindInputListeners() {
        cb_confirm?.let { checkBox ->
            checkBox.setOnCheckedChangeListener { cbView, isChecked ->
                deleteAccountViewModel.setConfirmed(isChecked)
                // Any checkbox toggle clears a shown error and hides the keyboard left up by the
                // text field.
                infoErrorView?.clearError()
                ViewUtils.hideKeyboardFrom(cbView.context, cbView)
            }
        }

        termsClickView?.setOnClickListener(View.OnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)

            // Site root (API URL without "api/") followed by the last two characters of the language code
            val baseSite = "https://account.service.example/api/".replace("api/", "")
            // takeLast(2) keeps the final two characters, so "xx-ab" gives "ab". A code shorter
            // than two characters is used whole.
            val languageCode = contentActions.accountActions.sessionManager.languageCode.takeLast(2)
            contentActions.pageActions.changePage("$baseSite$languageCode/terms", false)
        })

        // The error text is cleared only when the field gains focus. Losing focus changes nothing.
        infoErrorView?.let { customInfoErrorTextView ->
            customInfoErrorTextView.setViewData(
                    CustomInfoErrorTextViewData(
                            onInputChanged = { changedString ->
                                deleteAccountViewModel.setConfirmInput(changedString)
                            },
                            onFocusChanged = { hasFocus ->
                                if (hasFocus)
                                    deleteAccountViewModel.clearConfirmErrorText()

                            }))
        }
    }

    private fun navigateToSuccessPage() {
        // The same "account/delete/success" string serves as title, route path and navigation
        // target, so all three must stay in step.
        val pageSummary = PageSummary()
                .setStatic(true)
                .setIsSystemPage(true)
                .setKey(StaticPageTemplate.DELETE_ACCOUNT_SUCCESS.toString())
                .setTemplate(PageTemplate.STATIC_TEMPLATE.toString())
                .setTitle("account/delete/success")

        val pageRoute = PageRoute(pageSummary, "account/delete/success", null, null, PageTemplate.STATIC_TEMPLATE.toString())

        contentActions.pageActions.changePageWithRoute("account/delete/success", false, pageRoute)
    }


    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // bound views are not updated after that.
        deleteAccountViewModel.confirmEnabledData.observe(viewLifecycleOwner, { isButtonEnabled ->
            btnAccountDelete?.let {
                it.isEnabled = isButtonEnabled
            }
        })

        deleteAccountViewModel.confirmErrorTextData.observe(viewLifecycleOwner, { errorText ->
            infoErrorView?.let {
                it.errorData = errorText
            }
        })

        // A false result is only logged, with no message shown to the user.
        deleteAccountViewModel.getDeleteSucceeded().observe(viewLifecycleOwner, {
            if (it) {
                navigateToSuccessPage()
                Log.e("Account", "Account is deleted successfully")
            } else {
                Log.e("Account", "Account is not deleted")
            }
        })
    }
}
