package axis.android.sdk.client.base.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import axis.android.sdk.client.util.setLocale

import io.reactivex.disposables.CompositeDisposable
open class BaseAndroidViewModel(app: Application) : AndroidViewModel(app) {
    val disposables = CompositeDisposable()

    /**
     * Strings come from the context returned by setLocale, not from the application
     * directly.
     */
    protected fun getString(resId: Int): String =
        setLocale(getApplication()).getString(resId)

    override fun onCleared() {
        disposables.dispose()
    }
}
