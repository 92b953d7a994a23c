package app.di.viewmodel;

import androidx.lifecycle.q0_2;

import app.detail3.PageDetailViewModel;

import app.page.PageViewModel;

import app.viewmodel.ViewModelFactoryProvider;

public class ViewModelFactories {

    /**
     * Both methods hand an already-built view model instance to the provider. They differ only in
     * the view model type accepted.
     */
    static q0_2.b_2 providePageViewModelFactory(
            ViewModelFactoryProvider factoryProvider,
            PageDetailViewModel pageViewModel) {
        return factoryProvider.forViewModel(pageViewModel);
    }

    static q0_2.b_2 provideListViewModelFactory(
            ViewModelFactoryProvider factoryProvider,
            PageViewModel pageViewModel) {
        return factoryProvider.forViewModel(pageViewModel);
    }
}
