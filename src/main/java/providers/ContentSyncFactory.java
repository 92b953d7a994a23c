/*
 * Constructs a new ContentHelper from the given content actions and account content helper on each
 * create call.
 */
package providers;

import app.content.ContentHelper;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.content.ContentActions;

public class ContentSyncFactory {
	ContentHelper create(ContentActions axisContentActions, AccountContentHelper accountContentHelper) {
		return new ContentHelper(axisContentActions, accountContentHelper);
	}
}
