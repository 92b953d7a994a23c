/*
 * Stores a PartnersViewModel into the sign-in view-model field of a PartnerSignInFragment,
 * replacing any earlier value.
 */
package app.injection;

import dagger.MembersInjector;

public final class ContentActionsInjector {

    public static void injectContentActions(PartnerSignInFragment partnerSignInFragment, PartnersViewModel partnersViewModel) {
        partnerSignInFragment.partnerSignInViewModel = partnersViewModel;
    }
}
