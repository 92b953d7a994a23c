package app.webpage;

import app.presenter.factory.PlaybackPresenterFactory;

import cj.b_2;

public final class WebPageFragmentInjector implements b_2<WebPageFragment> {
    
    /**
     * Sets the package-private field directly. This must run before loadPage reads it.
     */
    public static void injectViewModelFactory(WebPageFragment instance, PlaybackPresenterFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
    
}
