package axis.android.sdk.client.rx;

import axis.android.sdk.client.base.network.util.NetworkUtils;

import app.rx.functions.ResultConsumer;
import app.rx.functions.ThrowingFunction;

import types.CursorResource;

import app.callbacks.NoArgAction;

import retrofit2.Response;

import reactive.ItemListCall;
import reactive.Observable2;
import reactive.ObservableSource;
import reactive.ObservableTransformer;
import reactive.SingleSource;
import reactive.SingleTransformer;

public final class AppTransformers {


    private AppTransformers() {
    }

    public static final class Observables {
        private Observables() {
        }

        /**
         * Runs callback on error or on completion only; it is not run when the subscription is
         * disposed before either happens.
         */
        public static <T> ObservableTransformer<T, T> cleanUp(NoArgAction callback) {
            return observable -> observable.doOnError((ResultConsumer<Throwable>) err -> callback
                    .call()).doOnComplete(callback::call);
        }


        /**
         * Emits the body when present. Otherwise emits the error from
         * NetworkUtils.convertResponseError, or completes empty if that returns null.
         */
        public static <T> ObservableTransformer<Response<T>, T> unWrapResponseWithErrorOnStream() {
            return upstream -> upstream.flatMap((ThrowingFunction<Response<T>,
                    ObservableSource<T>>) response -> {
                T res = response.body();
                if (res != null) {
                    return Observable2.just(res);
                }
                Throwable err = NetworkUtils.convertResponseError(response);
                if (err != null) {
                    return Observable2.error(err);
                } else {
                    return Observable2.empty();
                }
            });
        }

        public static <T> ObservableTransformer<Response<T>,
                CursorResource<T>> unWrapOptionalResponseWithErrorOnStream() {
            return upstream -> upstream.flatMap((ThrowingFunction<Response<T>,
                    ObservableSource<CursorResource<T>>>) response -> {
                // Retrofit fills body() only for 2xx responses, so this passes any 2xx with a body
                // and a 200 without one, wrapped by CursorResource.ofNullable. A 204 with no body,
                // for example, takes the error path.
                if (response.code() == 200 || response.body() != null) {
                    return Observable2.just(CursorResource.ofNullable(response.body()));
                }
                Throwable err = NetworkUtils.convertResponseError(response);
                if (err != null) {
                    return Observable2.error(err);
                } else {
                    return Observable2.empty();
                }
            });
        }

    }

    public static final class Singles {

        private Singles() {
        }

        /**
         * Unwraps the same way as the Observable version, but when no error can be derived it
         * returns ItemListCall.never() rather than an empty result.
         */
        public static <T> SingleTransformer<Response<T>, T> unWrapResponseWithErrorOnStream() {
            return upstream -> upstream.flatMap((ThrowingFunction<Response<T>,
                    SingleSource<T>>) response -> {
                T res = response.body();
                if (res != null) {
                    return ItemListCall.just(res);
                }
                Throwable err = NetworkUtils.convertResponseError(response);
                if (err != null) {
                    return ItemListCall.error(err);
                } else {
                    return ItemListCall.never();
                }
            });
        }
    }
}
