/*
 * Static entry point that gets a ViewModelProvider.Factory for a PageDetailViewModel from
 * ViewModelFactories. A null result is rejected by Dagger's provides-method null check.
 */
package app.di.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import app.detail3.PageDetailViewModel;

import app.viewmodel.ViewModelFactoryProvider;

public final class PageViewModelFactory {

    public static ViewModelProvider.Factory create(
            ViewModelFactoryProvider factoryProvider,
            PageDetailViewModel pageViewModel) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ViewModelFactories.providePageViewModelFactory(
                factoryProvider,
                pageViewModel));
    }

}
