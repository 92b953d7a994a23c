/*
 * Injector type for EpisodeInfoDialogFragment; the nested Builder is the factory that creates the
 * injector from a given dialog fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialogFragment;
import dagger.android.AndroidInjector;

public interface EpisodeInfoDialogFragmentSubcomponent extends AndroidInjector<EpisodeInfoDialogFragment> {

    interface Builder extends AndroidInjector.Factory<EpisodeInfoDialogFragment> {}
}
