/*
 * Shows one list of items inside a page entry, loading the items through a ProfileItemsPresenter.
 * setEntry stores the presenter and installs a click handler, plus a long-click handler for
 * bookmark and continue-watching lists. loadNextPageIfNeeded either fetches items or shows cached
 * ones, then subscribes to profile updates that can trigger a reload. Loaded results go through
 * showContent, which hides the container when the list is empty. A long click opens a confirm
 * dialog, and a positive answer removes the item through the presenter.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import butterknife.BindView;

import analytics.events2.ItemEvent;
import app.timing.ErrorConsumerFactory;
import app.model3.ItemList;
import app.model3.ItemSummary;
import app.dialog.model.ButtonDialogModel;
import dialog.ConfirmDialogFragment;
import app.account.ProfileItemsPresenter;
import axis.log.LogManager;
import app.ui.entries.BaseEntry;
import app.ui2.ViewUtils;

import com.todtv.tod.R;

import java.text.MessageFormat;

public class UserEntryViewHolder extends ListEntryViewHolder {
    /**
     * This is the same object as the model passed to setEntry, cast to the presenter type. It is
     * null until setEntry runs, so every method below relies on setEntry having been called first.
     */
    private ProfileItemsPresenter listEntry;

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.list_entry_container)
    protected View listEntryContainer;

    @BindView(R.id.pb_item_load)
    ProgressBar progressBar;


    public UserEntryViewHolder(View itemView, Fragment fragment,
                               ProfileItemsPresenter listEntry, int listCount) {
        // The listEntry argument is not stored in the field here; the field is assigned only in
        // setEntry.
        super(itemView, fragment, listEntry, listCount);

    }

    @Override
    protected void setEntry(BaseEntry model) {
        super.setEntry(model);
        // This cast throws ClassCastException if the model is any other BaseEntry type.
        listEntry = (ProfileItemsPresenter) model;
        listEntry.getListItemConfig().setItemClickListener(this::onItemClicked);

        // Only bookmark and continue-watching lists get a long-click handler, matching the two
        // types removeEntryFromList acts on.
        if (isRemovable()) {
            listEntry.getListItemConfig().setItemLongClickListener(itemSummary -> showRemoveDialog(itemSummary));
        }
    }

    @Override
    protected void bindAll() {
        super.bindAll();
        // The container starts hidden; showContent makes it visible only once items exist.
        listEntryContainer.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        // With zero items, the container stays hidden and no adapter is built.
        if (listEntry.getItemCount() > 0) {
            listEntryContainer.setVisibility(View.VISIBLE);

            createAdapter();
        } else {
            listEntryContainer.setVisibility(View.GONE);
        }

        // The divider is hidden on every page whose path is not exactly "/account", including
        // pages with a null path.
        if (!isAccountPage()) {
            ViewUtils.setVisibilityIfNotNull(divider, View.GONE);
        }
    }

    @Override
    protected  void loadNextPageIfNeeded() {
        // Does nothing unless the presenter reports that it is loadable.
        if (canLoad()) {
            bindRowTitle();
            // A presenter already marked loaded shows its existing items without fetching again.
            if (!listEntry.isLoaded()) {
                loadItems();
            } else  {
                showContent();
            }
            // Profile changes arrive on this stream and are routed to onProfileAction.
            disposables.add(listEntry.getProfileUpdates().subscribe(this::onProfileAction));
        }
    }

    @Override
    protected boolean canLoad() {
        return listEntry.isLoadable();
    }

    protected void onProfileAction(ProfileModel.Action action) {
        switch (action) {
            case WATCHED:
            case CONTINUE_WATCH_REMOVE:
            case BOOKMARK_ADD:
            case BOOKMARK_REMOVE:
                // Only these four actions can trigger a reload, and only when the presenter says
                // the change affects this list. Every other action is logged as a warning.
                if (listEntry.shouldRefresh(action)) {
                    loadItems();
                }
                break;
            default:
                LogManager.getDefaultLogger().warn(MessageFormat.format("{0} not supported currently", action));
                break;
        }
    }

    protected void loadItems() {
        // Always passes 1 and 12 to createListParams, so the first load and every refresh make the
        // same request.
        disposables.add(listEntry.fetchItemList(model.createListParams(1, 12))
                .subscribe(this::onItemsLoaded, UserEntryViewHolder::onLoadError));
    }

    private void onItemsLoaded(ItemList result) throws Exception {
        // The loaded flag is set before the list is updated, so a later loadNextPageIfNeeded takes
        // the cached path.
        listEntry.setLoaded(true);
        listEntry.updateItemList(result);
        showContent();
    }

    /**
     * Logs only a fixed message: the throwable itself is not logged, and the shown content is left
     * as it was.
     */
    private static void onLoadError(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error("Error updating item list");
    }

    private boolean isAccountPage() {
        return listEntry.getPage().getPath() != null && listEntry.getPage().getPath().equals("/account");
    }

    private boolean isRemovable() {
        return listEntry.getListItemType() == ListItemType.BOOKMARKS || listEntry.getListItemType() == ListItemType.CONTINUE_WATCHING;
    }

    private void removeEntryFromList(ItemSummary item) {
        // A list of any other type matches neither branch, and nothing is removed. Removal errors
        // reach onError through handleError.
        if (listEntry.getListItemType() == ListItemType.BOOKMARKS) {
            disposables.add(listEntry.removeBookmark2(item).subscribeWith(ErrorConsumerFactory.create(throwable -> onBookmarkError(this, throwable))));
        } else if (listEntry.getListItemType() == ListItemType.CONTINUE_WATCHING) {
            disposables.add(listEntry.removeFromContinueWatching2(item).subscribeWith(ErrorConsumerFactory.create(throwable -> onContinueWatchingError(this, throwable))));
        }
    }

    private static void onBookmarkError(UserEntryViewHolder holder, Throwable throwable) {
        holder.handleError(throwable);
    }

    private static void onContinueWatchingError(UserEntryViewHolder holder, Throwable throwable) {
        holder.handleError(throwable);
    }

    /**
     * The dialog title is formatted with the item's title. Returns true whenever the dialog has
     * been shown.
     */
    private Boolean showRemoveDialog(ItemSummary itemSummary) {
        ButtonDialogModel dialogModel = new ButtonDialogModel(
                getString(R.string.remove_content_form_user_entry_list_title, itemSummary.getTitle()),
                null,
                getString(R.string.device_management_action_remove),
                removeConfirm -> onRemoveConfirmed(itemSummary, removeConfirm));

        ConfirmDialogFragment
                .newInstance(dialogModel)
                .show(fragment.getParentFragmentManager(), "");

        return true;
    }

    private void onRemoveConfirmed(ItemSummary item,
                                   Pair removeConfirm) throws Exception {
        // Only a POSITIVE button removes the item; any other button leaves the list unchanged.
        if (removeConfirm.first == ButtonAction.POSITIVE) {
            removeEntryFromList(item);
        }
    }

    public void onItemClicked(ItemSummary item) {
        ItemSummary.ItemType type = item.getType();
        // The selection is recorded for every item type, before the branch.
        listEntry.setSelectedItem(item);
        // MOVIE, EPISODE, PROGRAM and TRAILER go through updateWatchedState; any other type
        // navigates straight to the item's path.
        switch (type) {
            case MOVIE:
            case EPISODE:
            case PROGRAM:
            case TRAILER:
                updateWatchedState(item);
                break;
            default:
                listEntry.goToPath(item.getPath());
                break;
        }
    }

    private void updateWatchedState(ItemSummary item) {
        // Example: a MOVIE clicked in a WATCHED list loads related items and records ITEM_WATCHED,
        // while the same movie in a BOOKMARKS list just navigates to its path.
        switch (listEntry.getListItemType()) {
            case WATCHED:
            case CONTINUE_WATCHING:
                listEntry.loadRelatedItems(item,
                        (isReset, updateProgress) ->
                                UserEntryViewHolder.this.updateProgress((boolean) isReset, updateProgress));
                listEntry.trackItemEvent(ItemEvent.ItemAction.ITEM_WATCHED, item);
                break;
            default:
                listEntry.goToPath(item.getPath());
                break;
        }
    }

    private void updateProgress(boolean isReset, Pair<Boolean, String> updateProgress) {
        // A true isReset hides the progress bar and a false one shows it, so the same callback
        // both starts and stops the spinner.
        progressBar.setVisibility(isReset ? View.GONE : View.VISIBLE);

        // Navigation happens only when a pair is given and its first value is true; the second
        // value is then the path to open.
        if (updateProgress != null && updateProgress.first) {
            listEntry.goToPath(updateProgress.second);
        }
    }

    private void handleError(Throwable throwable) {
        onError(throwable);
    }

    /**
     * Formats through the fragment, so the fragment must be attached to a context when this runs.
     */
    private String getString(int resId, Object... formatArgs) {
        return fragment.getString(resId, formatArgs);
    }
}
