/*
 * Lifecycle observer base that keeps one CompositeDisposable for subscriptions. It disposes that
 * container on ON_DESTROY and replaces it on the next ON_CREATE, so a helper can be reused across
 * lifecycles.
 */
package axis.android.sdk.client.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseLifecycleAwareHelper implements LifecycleObserver {

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void bindStreams() {
        // Replaced only when already disposed, because a disposed container immediately disposes
        // anything added to it.
        if (compositeDisposable != null && compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void unbindStreams() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
