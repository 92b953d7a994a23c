/*
 * Injector type for ForgotPasswordFragment; its nested Builder is the factory that creates the
 * injector from a given fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordFragment;
import dagger.android.AndroidInjector;

public interface ForgotPasswordFragmentSubcomponent extends AndroidInjector<ForgotPasswordFragment> {
    interface Builder extends AndroidInjector.Factory<ForgotPasswordFragment> {}
}
