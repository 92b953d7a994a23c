/*
 * Opens the page at a credit's path when a credit is passed to call, reusing the base presenter's
 * page navigation.
 */
package app.detail2;

import axis.android.sdk.client.content.ContentActions;

import app.callbacks.UnaryAction;
import app.model3.Credit;
import app.model3.Page;
import app.model3.PageEntry;

public class ItemClickViewModel extends BaseItemDetailPresenter implements UnaryAction<Credit> {

    public ItemClickViewModel(
            Page page,
            PageEntry pageEntry,
            ContentActions contentActions) {
        super(page, pageEntry, contentActions);
    }

    @Override
    public void call(Credit credit) {
        openPage(credit.getPath());
    }
}
