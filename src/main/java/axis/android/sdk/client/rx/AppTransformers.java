/*
 * Supplies reusable RxJava transformers for cleanup and for Retrofit Response streams. Each unwrap
 * transformer flatMaps every Response into one of three results: a body emission, an error built
 * by NetworkUtils.convertResponseError, or a fallback when no error can be built. The Observables
 * and Singles versions differ only in that fallback.
 */
package axis.android.sdk.client.rx;

import axis.android.sdk.client.base.network.util.NetworkUtils;

import io.reactivex.functions.Consumer;
import app.rx.functions.ThrowingFunction;

import app.functional.CursorResource;

import app.callbacks.NoArgAction;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public final class AppTransformers {


    private AppTransformers() {
    }

    public static final class Observables {
        private Observables() {
        }

        /**
         * The callback runs once when the stream errors or completes, but not when the subscriber
         * disposes early, so cleanup tied to cancellation needs another hook.
         */
        public static <T> ObservableTransformer<T, T> cleanUp(NoArgAction callback) {
            return observable -> observable.doOnError((Consumer<Throwable>) err -> callback
                    .call()).doOnComplete(callback::call);
        }


        public static <T> ObservableTransformer<Response<T>, T> unWrapResponseWithErrorOnStream() {
            return upstream -> upstream.flatMap((ThrowingFunction<Response<T>,
                    ObservableSource<T>>) response -> {
                // Any non-null body counts as success whatever the status code; a null body is
                // treated as failure.
                T res = response.body();
                if (res != null) {
                    return Observable.just(res);
                }
                Throwable err = NetworkUtils.convertResponseError(response);
                if (err != null) {
                    return Observable.error(err);
                } else {
                    // With neither a body nor a derivable error the inner stream is empty, so this
                    // Response adds no item and the outer stream carries on.
                    return Observable.empty();
                }
            });
        }

        public static <T> ObservableTransformer<Response<T>,
                CursorResource<T>> unWrapOptionalResponseWithErrorOnStream() {
            return upstream -> upstream.flatMap((ThrowingFunction<Response<T>,
                    ObservableSource<CursorResource<T>>>) response -> {
                // A 200 is accepted even without a body and becomes an empty CursorResource; e.g.
                // a 204 with no body does not match and goes to the error path.
                if (response.code() == 200 || response.body() != null) {
                    return Observable.just(CursorResource.ofNullable(response.body()));
                }
                Throwable err = NetworkUtils.convertResponseError(response);
                if (err != null) {
                    return Observable.error(err);
                } else {
                    return Observable.empty();
                }
            });
        }

    }

    public static final class Singles {

        private Singles() {
        }

        /**
         * Unwraps the same way as the Observable version, but when no error can be derived it
         * returns Single.never() rather than an empty result.
         */
        public static <T> SingleTransformer<Response<T>, T> unWrapResponseWithErrorOnStream() {
            return upstream -> upstream.flatMap((ThrowingFunction<Response<T>,
                    SingleSource<T>>) response -> {
                T res = response.body();
                if (res != null) {
                    return Single.just(res);
                }
                Throwable err = NetworkUtils.convertResponseError(response);
                if (err != null) {
                    return Single.error(err);
                } else {
                    // A Single must end with a value or an error, so this leaves the subscriber
                    // waiting forever unless something downstream times out or disposes.
                    return Single.never();
                }
            });
        }
    }
}
