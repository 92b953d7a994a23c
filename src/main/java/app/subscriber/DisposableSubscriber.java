/*
 * Base subscriber that keeps its upstream Subscription in an atomic reference and requests an
 * unbounded amount as soon as the subscription is set. Cancelling through Disposable goes to that
 * same reference. The subscriber counts as disposed when the reference holds the CANCELLED marker.
 */
package app.subscriber;

import disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import reactivestreams.Subscription;

import subscriptions.SubscriptionHelper;

import rxutil.SubscriptionSetter;

import rx.FlowableSubscriber;

public abstract class DisposableSubscriber<T> implements FlowableSubscriber<T>, Disposable {

    final AtomicReference<Subscription> subscription = new AtomicReference<Subscription>();

    protected void requestUnbounded() {
        // This needs onSubscribe to have stored a subscription first; before that, the reference
        // is null.
        subscription.get().request(Long.MAX_VALUE);
    }

    // The subscription is set only once; afterwards everything is requested.
    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionSetter.setOnce(this.subscription, s, getClass())) {
            requestUnbounded();
        }
    }

    @Override
    public final void dispose() {
        SubscriptionHelper.cancel(subscription);
    }

    @Override
    public final boolean isDisposed() {
        return subscription.get() == SubscriptionHelper.CANCELLED;
    }
}
