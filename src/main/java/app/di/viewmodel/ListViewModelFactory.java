package app.di.viewmodel;

import androidx.lifecycle.q0_2;

import app.page.PageViewModel;

import app.viewmodel.ViewModelFactoryProvider;

/**
 * Exposes only a static create, which delegates straight to ViewModelFactories without instance
 * state.
 */
public final class ListViewModelFactory implements zk.a_2 {

    public static q0_2.b_2 create(
            ViewModelFactoryProvider factoryProvider,
            PageViewModel pageViewModel) {
        return dj.c_2.e(ViewModelFactories.provideListViewModelFactory(factoryProvider, pageViewModel));
    }

}
