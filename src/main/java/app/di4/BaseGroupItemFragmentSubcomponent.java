/*
 * Injector type for BaseGroupItemFragment; the nested Builder is the factory that turns a fragment
 * instance into its injector.
 */
package app.di4;

import axis.android.sdk.app.templates.pageentry.base.fragment.BaseGroupItemFragment;
import dagger.android.AndroidInjector;

public interface BaseGroupItemFragmentSubcomponent extends AndroidInjector<BaseGroupItemFragment> {

    interface Builder extends AndroidInjector.Factory<BaseGroupItemFragment> {}
}
