/*
 * Supplies ListModel by calling ContentModule.provideListModel, which needs no dependencies; each
 * get() yields a new ListModel, and the static method throws a NullPointerException if the module
 * returns null.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.content.listentry.ListModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentModule_ProvideListModelFactory implements Provider<ListModel> {
  private final ContentModule module;

  public ContentModule_ProvideListModelFactory(ContentModule module) {
    this.module = module;
  }

  @Override
  public ListModel get() {
    return provideListModel(module);
  }

  public static ContentModule_ProvideListModelFactory create(ContentModule module) {
    return new ContentModule_ProvideListModelFactory(module);
  }

  public static ListModel provideListModel(ContentModule instance) {
    return Preconditions.checkNotNull(instance.provideListModel());
  }
}
