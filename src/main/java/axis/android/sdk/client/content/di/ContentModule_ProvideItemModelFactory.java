/*
 * Supplies ItemModel by calling ContentModule.provideItemModel, which needs no dependencies; each
 * get() yields a new ItemModel, and the static method throws a NullPointerException if the module
 * returns null.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.content.itementry.ItemModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentModule_ProvideItemModelFactory implements Provider<ItemModel> {
  private final ContentModule module;

  public ContentModule_ProvideItemModelFactory(ContentModule module) {
    this.module = module;
  }

  @Override
  public ItemModel get() {
    return provideItemModel(module);
  }

  public static ContentModule_ProvideItemModelFactory create(ContentModule module) {
    return new ContentModule_ProvideItemModelFactory(module);
  }

  public static ItemModel provideItemModel(ContentModule instance) {
    return Preconditions.checkNotNull(instance.provideItemModel());
  }
}
