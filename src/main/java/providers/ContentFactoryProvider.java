package providers;

import app.content.NavigationHelper;
import axis.android.sdk.client.content.ContentActions;

import zk.a_2;

public final class ContentFactoryProvider implements a_2<NavigationHelper> {
	private final ContentActionsFactory factory;

	private final a_2<ContentActions> actionsProvider;

	public ContentFactoryProvider(ContentActionsFactory factory, a_2<ContentActions> actionsProvider) {
		this.factory = factory;
		this.actionsProvider = actionsProvider;
	}

	public static ContentFactoryProvider create(ContentActionsFactory factory, a_2<ContentActions> actionsProvider) {
		return new ContentFactoryProvider(factory, actionsProvider);
	}

	/**
	 * Static form used by get(), so callers can build one without a provider instance.
	 */
	public static NavigationHelper provide(ContentActionsFactory factory, ContentActions contentActions) {
		return dj.c_2.e(factory.create(contentActions));
	}

	@Override
	public NavigationHelper get() {
		// Asks actionsProvider on every call, so no ContentActions is held between calls.
		return provide(factory, actionsProvider.get());
	}
}
