/*
 * Sets a fragment's viewModel field from outside the class; the fragment's onCreate dereferences
 * that field, so this must run first.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

public final class ForgotPasswordFragment_MembersInjector {

    public ForgotPasswordFragment_MembersInjector() {
    }

    public static void injectViewModel(ForgotPasswordFragment instance, ForgotPasswordViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
