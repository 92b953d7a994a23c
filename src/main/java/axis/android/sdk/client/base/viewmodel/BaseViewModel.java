package axis.android.sdk.client.base.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A view model whose subscriptions are disposed when it is cleared. Subclasses set their initial
 * state in init.
 */
public abstract class BaseViewModel extends ViewModel {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract void init();

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
    }
}
