/*
 * Static entry point that gets a ViewModelProvider.Factory for a PageViewModel from
 * ViewModelFactories. It passes the result through Dagger's provides-method null check.
 */
package app.di.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import app.page.PageViewModel;

import app.viewmodel.ViewModelFactoryProvider;

public final class ListViewModelFactory {

    public static ViewModelProvider.Factory create(
            ViewModelFactoryProvider factoryProvider,
            PageViewModel pageViewModel) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ViewModelFactories.provideListViewModelFactory(factoryProvider, pageViewModel));
    }

}
