package providers;

import app.content.ContentHelper;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.content.ContentActions;

import zk.a_2;

public final class ContentModule2 implements a_2 {
	/**
	 * Static, so callers need no module instance; the helper comes from the given factory.
	 */
	public static ContentHelper provideSdk(ContentSyncFactory contentSyncFactory, ContentActions axisContentActions, AccountContentHelper accountContentHelper) {
		return dj.c_2.e(contentSyncFactory.create(axisContentActions, accountContentHelper));
	}
}
