package app.di.viewmodel;

import androidx.lifecycle.q0_2;

import app.detail3.PageDetailViewModel;

import app.viewmodel.ViewModelFactoryProvider;

/**
 * Only the static create is shown. It calls ViewModelFactories directly and keeps no instance
 * state.
 */
public final class PageViewModelFactory implements zk.a_2 {

    public static q0_2.b_2 create(
            ViewModelFactoryProvider factoryProvider,
            PageDetailViewModel pageViewModel) {
        return dj.c_2.e(ViewModelFactories.providePageViewModelFactory(
                factoryProvider,
                pageViewModel));
    }

}
