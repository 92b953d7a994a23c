/*
 * Drives an account-deletion screen where the confirm action is enabled only after the user both
 * ticks confirmation and types text equal to a localized confirmation string. The deletion result
 * is exposed as live data. setConfirmed and setConfirmInput store their input and recompute the
 * enabled flag, but only setConfirmed(true) recomputes the error text. deleteAccount runs the
 * account call, and both its success and error paths post to deleteSucceeded.
 */
package app.account2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import axis.android.sdk.client.base.exception.AxisApiException
import axis.android.sdk.client.base.network.HttpResponseCode
import axis.android.sdk.client.base.viewmodel.BaseAndroidViewModel
import axis.android.sdk.client.content.ContentActions
import com.todtv.tod.R

class DeleteAccountViewModel(
    private val app: Application,
    private val contentActions: ContentActions,
) : BaseAndroidViewModel(app) {

    private val deleteSucceeded = MutableLiveData(false)

    private val confirmErrorText = MutableLiveData("")
    private val confirmEnabled = MutableLiveData(false)

    private var confirmed = false
    private var confirmInput: String? = ""

    val confirmErrorTextData: LiveData<String> = confirmErrorText
    val confirmEnabledData: LiveData<Boolean> = confirmEnabled

    private val confirmErrorMessage: String
        get() = app.resources.getString(R.string.bein_del_confirn_text_error)

    private val confirmMessage: String
        get() = app.resources.getString(R.string.bein_del_confirn_text)

    /**
     * Exact, case-sensitive comparison against the current localized text; a null input never
     * matches.
     */
    private val isConfirmationMatching: Boolean
        get() = confirmInput == confirmMessage

    fun setConfirmed(value: Boolean) {
        confirmed = value
        if (value) updateErrorText()
        updateConfirmEnabled()
    }

    fun setConfirmInput(value: String?) {
        confirmInput = value
        updateConfirmEnabled()
    }

    fun clearConfirmErrorText() {
        confirmErrorText.postValue("")
    }

    private fun updateConfirmEnabled() {
        // postValue hands the value to the main thread, so observers may see it after this call
        // returns; for example, confirmed=true with a non-matching input posts false.
        confirmEnabled.postValue(confirmed && isConfirmationMatching)
    }

    private fun updateErrorText() {
        confirmErrorText.postValue(
            when {
                // Empty or null input shows no error; only non-empty text that differs from the
                // confirmation string gets the error message.
                isConfirmationMatching -> ""
                confirmInput.isNullOrEmpty() -> ""
                else -> confirmErrorMessage
            }
        )
    }

    fun deleteAccount() {
        disposables.add(
            contentActions.accountActions.deleteAccount()
                .subscribe(
                    { deleteSucceeded.postValue(true) },
                    { onError(it) }
                )
        )
    }

    fun getDeleteSucceeded(): MutableLiveData<Boolean> {
        return deleteSucceeded
    }

    fun onError(throwable: Throwable) {
        if (throwable is AxisApiException) {
            val error = throwable.axisServiceError
            // The service may report a successful deletion with a message as an error.
            if (error.responseCode == HttpResponseCode.SUCCESS_WITH_MESSAGE.value) {
                deleteSucceeded.postValue(true)
                return;
            }
        }
        deleteSucceeded.postValue(false)
    }
}
