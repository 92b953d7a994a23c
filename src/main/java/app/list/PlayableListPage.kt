package app.list

import app.model3.Page
import app.model3.PageEntry
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.commonbein.player.PlaybackHelper

class PlayableListPage(
	page: Page, pageEntry: PageEntry, listConfigHelper: ListConfigHelper,
	                       contentActions: ContentActions, playbackHelper: PlaybackHelper)
	: ContentListPresenter(page, pageEntry, listConfigHelper, contentActions, playbackHelper)
{
	/**
	 * The list is enabled while the page has an item (a detail page's rows) or the row's list has
	 * items (a category page's rows, filled search results).
	 */
	override fun isEnabled(): Boolean = getPage().item != null || hasItems()
}
