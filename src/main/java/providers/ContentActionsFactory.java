/*
 * Builds a new NavigationHelper from the given ContentActions on every call.
 */
package providers;

import app.content.NavigationHelper;
import axis.android.sdk.client.content.ContentActions;

public class ContentActionsFactory {
	NavigationHelper create(ContentActions contentActions) {
		return new NavigationHelper(contentActions);
	}
}
