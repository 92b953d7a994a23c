/*
 * Package-private provider methods that turn a page view model into a ViewModelProvider.Factory by
 * asking the given ViewModelFactoryProvider for one. Both methods delegate the same way and differ
 * only in the view-model type they accept.
 */
package app.di.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import app.detail3.PageDetailViewModel;

import app.page.PageViewModel;

import app.viewmodel.ViewModelFactoryProvider;

public class ViewModelFactories {

    static ViewModelProvider.Factory providePageViewModelFactory(
            ViewModelFactoryProvider factoryProvider,
            PageDetailViewModel pageViewModel) {
        return factoryProvider.forViewModel(pageViewModel);
    }

    static ViewModelProvider.Factory provideListViewModelFactory(
            ViewModelFactoryProvider factoryProvider,
            PageViewModel pageViewModel) {
        return factoryProvider.forViewModel(pageViewModel);
    }
}
