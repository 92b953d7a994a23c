package app.webpage;

import app.presenter.factory.PlaybackPresenterFactory;

import dagger.MembersInjector;

public final class WebPageFragmentInjector implements MembersInjector<WebPageFragment> {
    
    /**
     * Sets the package-private field directly. This must run before loadPage reads it.
     */
    public static void injectViewModelFactory(WebPageFragment instance, PlaybackPresenterFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
    
}
