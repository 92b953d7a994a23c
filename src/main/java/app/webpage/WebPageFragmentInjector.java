/*
 * Assigns the fragment's package-private factory field, which loadPage needs before the page is
 * populated.
 */
package app.webpage;

import app.presenter.factory.PlaybackPresenterFactory;


public final class WebPageFragmentInjector {
    
    public static void injectViewModelFactory(WebPageFragment instance, PlaybackPresenterFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
    
}
