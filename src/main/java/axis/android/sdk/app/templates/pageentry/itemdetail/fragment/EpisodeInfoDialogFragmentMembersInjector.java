/*
 * Assigns the ItemActions dependency to an EpisodeInfoDialogFragment, reaching its protected field
 * from the same package.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import axis.android.sdk.client.content.itementry.ItemActions;


public final class EpisodeInfoDialogFragmentMembersInjector {
  public static void injectItemActions(EpisodeInfoDialogFragment instance, ItemActions itemActions) {
    instance.itemActions = itemActions;
  }
}
