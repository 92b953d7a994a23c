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
	 * The list is enabled only while the page has an item; a null item disables it.
	 */
	override fun isEnabled(): Boolean = getPage().item != null
}
