/*
 * Binds an account settings row showing the account name, email, a change-password link and a PIN
 * section, all driven by the AccountSettingsPage model. bindData picks which views to show from
 * the environment checks and the model's account-name, VIP and primary-profile state. It then
 * wires click handlers and puts Rx subscriptions into a CompositeDisposable that is created on
 * each bind. A PIN is submitted only when the model's accountUpdates stream emits
 * REQUEST_CHANGE_PIN; this reads the entered digits and calls changePin. View lookups go through
 * findCachedView, which keeps findViewById results by id.
 */
package app.account.pin

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.account.AccountSettingsPage
import app.analytics.bridge.ViewClickInstrumentation
import app.auth.azure.AzureAuthenticationHelper
import pageentry.base.BaseViewHolder
import app.dialog.showDialogFromFragment
import app.timing.ErrorConsumerFactory
import app.ui.binding.PinEntryBindingBase
import app.util2.hide
import app.util2.setTextOrHide
import app.util2.show
import axis.android.sdk.app.home.ui.MainActivity
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.util.isMENAEnvironment
import axis.android.sdk.client.util.isUSEnvironment
import axis.android.sdk.client.util.ToastUtils
import axis.android.sdk.commonbein.UnderlineTextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.todtv.tod.R
import io.reactivex.disposables.CompositeDisposable
class PinSettingsViewHolder(
    val containerView: View,
    fragment: Fragment,
    private val beinA1ViewModel: AccountSettingsPage,
    viewType: Int
) : BaseViewHolder<AccountSettingsPage>(containerView, fragment, viewType, beinA1ViewModel) {

    /**
     * Replaced on every bindData and set to null by releaseResources; in that null state, the
     * safe-call add sites drop their subscriptions without running them.
     */
    private var pinDisposables: CompositeDisposable? = null
    /**
     * Both environment flags are recomputed on each bind and only read inside bindData.
     */
    private var isUsEnvironment = false
    private var isMenaEnvironment = false
    /**
     * Holds only views that were found; ids missing from the container are never stored.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun bindData() {
        // Must come before any subscription below, so that accountUpdates and the PIN text watcher
        // go into the new container.
        createDisposables()

        // When the root view has no data binding attached, the safe call skips setting the model.
        DataBindingUtil.getBinding<PinEntryBindingBase>(itemView.findViewById(R.id.bindingRootView))?.setViewModel(beinA1ViewModel)

        isUsEnvironment = isUSEnvironment(itemView.context, beinA1ViewModel.contentActions)
        isMenaEnvironment = isMENAEnvironment(itemView.context)

        // name
        findCachedView<TextView>(R.id.txtAccountName).setTextOrHide(
            beinA1ViewModel.getAccountName(),
            findCachedView(R.id.lblAccountName)
        )

        // For the US, the change-password and email rows are hidden and the account-name label is
        // relabelled.
        if (isUsEnvironment) {
            findCachedView<View>(R.id.txtChangePassword).hide()
            findCachedView<TextView>(R.id.lblAccountName).text = containerView.context.getString(R.string.bein_a1_view_holder_user_id)
            findCachedView<View>(R.id.lblEmail).hide()
            findCachedView<View>(R.id.txtEmail).hide()
        } else {
            // email
            findCachedView<TextView>(R.id.txtEmail).setTextOrHide(
                beinA1ViewModel.getEmail(),
                findCachedView(R.id.lblEmail)
            )

            // When email and account name are equal, only the email row stays, so the same value
            // is not shown twice.
            if (beinA1ViewModel.getEmail() == beinA1ViewModel.getAccountName()) {
                findCachedView<View>(R.id.lblAccountName).hide()
                findCachedView<View>(R.id.txtAccountName).hide()
            }
            // If the account has a name, change password is hidden; otherwise the email gets a
            // click handler (outside MENA) and change password is wired.
            if (beinA1ViewModel.hasAccountName()) {
                findCachedView<View>(R.id.txtChangePassword).hide()
            } else {
                val txtEmail = findCachedView<TextView>(R.id.txtEmail)
                if (isMenaEnvironment) {
                    // In MENA the email's compound drawables are cleared and no email click
                    // handler is bound.
                    txtEmail.setCompoundDrawablesRelative(null, null, null, null)
                } else {
                    bindEmailClick()
                }
                bindChangePasswordClick()
            }
        }

        // Runs after the environment branches, so VIP accounts lose change password whichever
        // branch ran.
        if (beinA1ViewModel.isVipAccount) {
            findCachedView<View>(R.id.txtChangePassword).hide()
        }

        // Only the primary profile gets PIN controls; any other profile also loses change password
        // here.
        if (beinA1ViewModel.isCurrentProfilePrimary()) {
            findCachedView<View>(R.id.txtResetPin).show()
            updateResetLabels()
            bindPinListeners()
        } else {
            findCachedView<View>(R.id.txtResetPin).hide()
            findCachedView<View>(R.id.txtChangePassword).hide()
        }

        updatePinVisibility()

        // Drives submission and cancel through handleAccountUpdate; errors go to onError.
        pinDisposables?.add(
            beinA1ViewModel.accountUpdates
                .subscribe(::handleAccountUpdate, ::onError)
        )
    }

    private fun bindPinListeners() {
        findCachedView<UnderlineTextView>(R.id.txtResetPin).setOnClickListener(::onResetPinClick)

        // Each text change re-evaluates isValidPinLength, so the set button is enabled only while
        // the entered length passes.
        pinDisposables?.add(
            RxTextView.textChanges(findCachedView<PinEntryEditText>(R.id.et_pin))
                .doOnNext { findCachedView<TextView>(R.id.btn_set_pin).isEnabled = beinA1ViewModel.isValidPinLength(it.toString()) }
                .subscribeWith(ErrorConsumerFactory.create<Any>())
        )

        findCachedView<TextView>(R.id.btn_cancel_pin).setOnClickListener(::onCancelPinClick)
        // The set button does not submit the PIN here; it opens the CHANGE_PIN page, and does
        // nothing unless the fragment's activity is a MainActivity.
        findCachedView<TextView>(R.id.btn_set_pin).setOnClickListener(::onOpenChangePinClick)
    }

    private fun bindChangePasswordClick() {
        findCachedView<TextView>(R.id.txtChangePassword).setOnClickListener(::onChangePasswordClick)
    }

    private fun bindEmailClick() {
        findCachedView<TextView>(R.id.txtEmail).setOnClickListener(::onEmailClick)
    }

    private fun onResetPinClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        showPinSelection()
    }

    private fun onCancelPinClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        hidePinSelection();
    }

    private fun onOpenChangePinClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        (fragment.requireActivity() as? MainActivity)?.showAzurePage(AzureAuthenticationHelper.AzureAction.CHANGE_PIN)
    }

    /**
     * Casts the view's context rather than the fragment's activity; the click is ignored when that
     * context is not a MainActivity.
     */
    private fun onChangePasswordClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        (view.context as? MainActivity)?.showAzurePage(AzureAuthenticationHelper.AzureAction.CHANGE_PASSWORD)
    }

    private fun onEmailClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        // The dialog's only button dismisses it, and its description is the spannable from
        // getDescriptionText.
        fragment.showDialogFromFragment {
            setDialogView {
                setLayout { R.layout.dialog_fragment_confirmation_email_address }
                setFirstButton(R.id.btn_ok) { dismiss() }
                setDescription(R.id.dialog_description, getDescriptionText())
            }
        }
    }

    /**
     * With a non-empty support link, the clickable text is the dialog_fragment_link_text string
     * and tapping it opens the link if URLUtil accepts it. With an empty link, the support email
     * is both target and text, and a bare address with no scheme fails isValidUrl, so tapping does
     * nothing.
     */
    private fun getDescriptionText(): CharSequence {
        val link = getPinOrEmail()
        val linkText = resolveLinkText(link)
        val text = itemView.context.getString(R.string.dialog_fragment_email_security, linkText)
        val spannable: Spannable = SpannableString(text)

        // Guards against a translation that leaves out linkText; indexOf spans only the first
        // occurrence.
        if (text.contains(linkText)) {
            val startIndex = text.indexOf(linkText)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    if (URLUtil.isValidUrl(link)) {
                        launchUrl(link)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the default link styling from super and overrides only the colour.
                    ds.color = ContextCompat.getColor(itemView.context, R.color.blue_one)
                }

            }, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * Returns the support link when non-empty, otherwise the support email.
     */
    private fun getPinOrEmail(): String {
        val supportLink = beinA1ViewModel.getSupportLink()
        return if (supportLink.isNotEmpty()) supportLink else beinA1ViewModel.getSupportEmail()
    }

    private fun resolveLinkText(link: String): String {
        var linkText = link
        // Checks the model's support link again rather than the argument, so the email text is
        // kept only when the link is empty.
        if (beinA1ViewModel.getSupportLink().isNotEmpty()) {
            linkText = itemView.context.getString(R.string.dialog_fragment_link_text)
        }
        return linkText
    }

    /**
     * Clearing the input also disables the set button until new digits arrive.
     */
    private fun showPinSelection() {
        findCachedView<View>(R.id.layout_select_pin).show()
        clearPinInput()

        findCachedView<View>(R.id.txtPin).hide()
        findCachedView<View>(R.id.txtResetPin).hide()
    }

    /**
     * Restores txtPin and the label from the current isPinEnabled; used by cancel, by
     * REQUEST_CHANGE_PIN_CANCEL and after a successful change.
     */
    private fun hidePinSelection() {
        findCachedView<View>(R.id.layout_select_pin).hide()
        updatePinVisibility()
        updateResetLabels()
        findCachedView<View>(R.id.txtResetPin).show()
    }

    private fun clearPinInput() {
        // Typed as nullable, so a missing et_pin is skipped instead of dereferenced.
        findCachedView<PinEntryEditText?>(R.id.et_pin)?.setText("")
        findCachedView<TextView>(R.id.btn_set_pin).isEnabled = false
    }

    private fun updateResetLabels() {
        // The reset link and the set button share one label: reset when a PIN exists, create
        // otherwise.
        val label = itemView.context.getString(if (beinA1ViewModel.isPinEnabled) R.string.txt_reset_pin else R.string.txt_create_pin)
        findCachedView<UnderlineTextView>(R.id.txtResetPin).text = label
        findCachedView<TextView>(R.id.btn_set_pin).text = label
    }

    private fun updatePinVisibility() {
        if (beinA1ViewModel.isPinEnabled) {
            findCachedView<View>(R.id.txtPin).show()
        } else {
            findCachedView<View>(R.id.txtPin).hide()
        }
    }

    private fun handleAccountUpdate(action: AccountModel.Action) {
        when (action) {
            AccountModel.Action.REQUEST_CHANGE_PIN -> {
                // Reads whatever is in the field when the event arrives, with no length check
                // here.
                val pin = findCachedView<PinEntryEditText>(R.id.et_pin).text.toString()
                submitPin(pin)
            }
            AccountModel.Action.REQUEST_CHANGE_PIN_CANCEL -> hidePinSelection()
            else -> { /* NOOP */ }
        }
    }

    private fun submitPin(pin: String) {
        // Captured before changePin, so after success the toast reflects the old state: true shows
        // the update message, false the create message.
        val pinEnabled = beinA1ViewModel.isPinEnabled

        // The progress bar appears on subscribe and is hidden either by the error branch or in
        // showPinResult on completion.
        pinDisposables?.add(beinA1ViewModel.changePin(pin)
            .doOnSubscribe { findCachedView<View>(R.id.pb_change_pin).show() }
            .doOnError(::onError)
            .doOnError { findCachedView<View>(R.id.pb_change_pin).hide() }
            .doOnComplete { showPinResult(pinEnabled) }
            .subscribeWith(ErrorConsumerFactory.create<Any>()))
    }

    private fun showPinResult(pinEnabled: Boolean) {
        ToastUtils.showLongToast(fragment.requireContext(), if (pinEnabled) R.string.toast_pin_update else R.string.toast_pin_create)
        hidePinSelection()
        findCachedView<View>(R.id.pb_change_pin).hide()
    }

    /**
     * After this, the add calls become no-ops until the next bindData creates a fresh container.
     */
    override fun releaseResources() {
        pinDisposables?.dispose()
        pinDisposables = null
    }

    override fun onDetached() {
        super.onDetached()
        // clear disposes current subscriptions but keeps the container usable, unlike
        // releaseResources.
        pinDisposables?.clear()
    }

    private fun createDisposables() {
        pinDisposables = CompositeDisposable()
    }

    private fun launchUrl(url: String) {
        // Opens the URL with whatever app handles ACTION_VIEW for it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        itemView.context.startActivity(intent)
    }

    // Looks a view up in the container once and keeps it by id.
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T {
        // A cache hit skips findViewById; on a miss the lookup result is stored only when found,
        // and an absent id returns null cast to T.
        var view = viewCache[id]
        if (view == null) {
            view = containerView.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
