/*
 * Wraps a downstream Subscriber so that signals arriving from several threads are delivered one at
 * a time. A caller that finds no emission in progress delivers directly and then drains the queue.
 * Callers that arrive meanwhile add their signal to the queue under the object lock, which guards
 * the emitting flag and the queue. Requests and cancellation pass straight to upstream. delayError
 * decides whether an error waits behind queued items or jumps ahead of them.
 */
package app.subscriber;

import reactivestreams.Subscriber;

import reactivestreams.Subscription;

import subscriptions.SubscriptionHelper;

import rxutil.LinkedArrayList;
import rxutil.NotificationLite;

import plugins.RxJavaPlugins;

import rx.FlowableSubscriber;

public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, Subscription {
    final Subscriber<? super T> downstream;
    final boolean delayError;

    Subscription upstream;

    /**
     * Read outside the lock as a fast exit and checked again inside it, because another thread may
     * terminate the stream between the two reads.
     */
    volatile boolean done;
    boolean emitting;
    LinkedArrayList<Object> queue;

    public SerializedSubscriber(Subscriber<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedSubscriber(Subscriber<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }

        // A null item cancels upstream and becomes an error, which then takes the same serialized
        // path.
        if (t == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }

            // Another thread is delivering, so the item is queued for that thread's drain loop to
            // send. The queue is created on first use.
            if (emitting) {
                LinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        // Delivery happens outside the lock, so a slow downstream does not hold up other
        // producers. drainLoop then sends whatever was queued in the meantime.
        downstream.onNext(t);

        drainLoop();
    }

    @Override
    public void onError(Throwable t) {
        // Once terminated, a second error cannot go downstream, so it is sent to the global plugin
        // error handler.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }

        boolean callOnError;

        synchronized (this) {
            if (done) {
                callOnError = true;
            } else {
                // While another thread emits, the error is queued and done is set so that later
                // signals are dropped. With delayError false the error goes to the front, so a
                // queue of [a, b] becomes [error, a, b].
                if (emitting) {
                    done = true;
                    LinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new LinkedArrayList<Object>(4);
                        queue = q;
                    }
                    Object error = NotificationLite.error(t);
                    if (delayError) {
                        q.add(error);
                    } else {
                        q.addFirst(error);
                    }
                    return;
                }
                callOnError = false;
                done = true;
                // Setting emitting makes signals that arrive while the error is being delivered
                // get queued instead of sent.
                emitting = true;
            }
        }

        if (callOnError) {
            RxJavaPlugins.onError(t);
        } else {
            downstream.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }

            // A completion that arrives during emission goes after the queued items, so they are
            // delivered first.
            if (emitting) {
                done = true;
                LinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    // --------------------------------------------------------------------------------------------------------------------
    // Subscription methods
    // --------------------------------------------------------------------------------------------------------------------

    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    /**
     * Delivers queued notifications downstream until the queue is empty or a terminal event has been delivered.
     */
    void drainLoop() {
        // Each pass takes the whole queue under the lock and replays it outside the lock,
        // repeating while more arrives. emitting is cleared only when the queue is found empty, so
        // no queued signal is left without a thread to send it.
        for (; ; ) {
            LinkedArrayList<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // After a terminal event the loop exits with emitting still true, so nothing further
            // is delivered.
            if (q.accept(downstream)) {
                return;
            }
        }
    }
}
