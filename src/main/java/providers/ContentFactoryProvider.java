/*
 * Dagger-style provider that builds a NavigationHelper on each get call. get takes a fresh
 * ContentActions from the injected provider and passes it through the static provide method.
 * provide calls the factory and rejects a null result through checkNotNullFromProvides.
 */
package providers;

import app.content.NavigationHelper;
import axis.android.sdk.client.content.ContentActions;

import javax.inject.Provider;

public final class ContentFactoryProvider implements Provider<NavigationHelper> {
	private final ContentActionsFactory factory;

	private final Provider<ContentActions> actionsProvider;

	public ContentFactoryProvider(ContentActionsFactory factory, Provider<ContentActions> actionsProvider) {
		this.factory = factory;
		this.actionsProvider = actionsProvider;
	}

	public static ContentFactoryProvider create(ContentActionsFactory factory, Provider<ContentActions> actionsProvider) {
		return new ContentFactoryProvider(factory, actionsProvider);
	}

	/**
	 * Also usable directly when the ContentActions is already at hand; a null from the factory
	 * fails here.
	 */
	public static NavigationHelper provide(ContentActionsFactory factory, ContentActions contentActions) {
		return dagger.internal.Preconditions.checkNotNullFromProvides(factory.create(contentActions));
	}

	@Override
	public NavigationHelper get() {
		return provide(factory, actionsProvider.get());
	}
}
