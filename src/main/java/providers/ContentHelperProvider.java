/*
 * provideSdk passes the content actions and account helper to ContentSyncFactory.create and
 * returns the result after a non-null check.
 */
package providers;

import app.content.ContentHelper;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.content.ContentActions;

import javax.inject.Provider;

public final class ContentHelperProvider {
	public static ContentHelper provideSdk(ContentSyncFactory contentSyncFactory, ContentActions axisContentActions, AccountContentHelper accountContentHelper) {
		return dagger.internal.Preconditions.checkNotNullFromProvides(contentSyncFactory.create(axisContentActions, accountContentHelper));
	}
}
