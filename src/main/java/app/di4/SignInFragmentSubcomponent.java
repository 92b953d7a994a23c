/*
 * Injector type for SignInFragment; its nested Builder is the factory that creates it from a
 * fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.signin.SignInFragment;
import dagger.android.AndroidInjector;

public interface SignInFragmentSubcomponent extends AndroidInjector<SignInFragment> {
    interface Builder extends AndroidInjector.Factory<SignInFragment> {}
}
