/*
 * Dagger Android injector for BeinSubscribePromoFragment; its nested Builder is the factory that
 * creates it.
 */
package app.di4;

import axis.android.sdk.app.templates.page.promo.BeinSubscribePromoFragment;

import dagger.android.AndroidInjector;

public interface BeinSubscribePromoFragmentSubcomponent extends AndroidInjector<BeinSubscribePromoFragment> {

    public interface Builder extends AndroidInjector.Factory<BeinSubscribePromoFragment> {}
}
