/*
 * Adapts the downloads list to a RecyclerView. getItemViewType turns each item into a view type
 * code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder picks the
 * binding by the holder's class. Every holder that takes a CompositeDisposable gets the same one,
 * together with the data source's content actions. The item list is the one the data source
 * returned at construction, and this class never replaces it.
 */
package app.downloads.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.downloads.viewholder.BaseDownloadViewHolder;
import axis.android.sdk.app.downloads.viewholder.MoreEpisodesViewHolder;
import axis.android.sdk.app.downloads.viewholder.PlaybackMediaItemViewHolder;
import axis.android.sdk.app.downloads.viewholder.ProfileHeaderViewHolder;
import axis.android.sdk.app.downloads.viewholder.SeasonHeaderViewHolder;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import com.todtv.tod.R;

import account.downloads.BasePageAdapter;
import account.downloads.DownloadListManager;

import app.model4.ContentOwner;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter<BaseDownloadViewHolder> {

    private final List<DownloadItem> items;
    private final CompositeDisposable disposables;
    private final DownloadListManager dataSource;
    private final PageActions pageActions;
    private final PlaybackHelper playbackHelper;

    public DownloadsAdapter(CompositeDisposable disposables, DownloadListManager dataSource, PlaybackHelper playbackHelper, PageActions pageActions) {
        this.dataSource = dataSource;
        // The list reference is kept as is. getItemCount and every bind read it by position.
        this.items = dataSource.getItems();
        this.disposables = disposables;
        this.pageActions = pageActions;
        this.playbackHelper = playbackHelper;
    }

    /**
     * For a show, the row is bound using the id of the owner of the item's cached asset, so a show
     * item must have an asset with an owner. Any other item gets a download-progress binding from
     * its metadata.
     */
    private void bindPlaybackItem(PlaybackMediaItemViewHolder viewHolder, DownloadItem item) {
        viewHolder.bindItem(item);

        if (item.isShow()) {
            viewHolder.bindMyDownloadsRow(dataSource, item.getMetadata(), item.getAsset().getOwner().getId());
        } else {
            viewHolder.bindDownloadProgress(dataSource, item.getMetadata());
        }
    }

    @Override
    public void onBindViewHolder(BaseDownloadViewHolder holder, int position) {
        // The holder's class always matches the code from getItemViewType: 0 is a profile header,
        // 2 a season header, 3 more episodes, and anything else a playback row.
        if (holder instanceof ProfileHeaderViewHolder) {
            ContentOwner profile = items.get(position).getProfile();
            ((ProfileHeaderViewHolder) holder).bindProfile(profile);
        } else if (holder instanceof PlaybackMediaItemViewHolder) {
            bindPlaybackItem((PlaybackMediaItemViewHolder) holder, items.get(position));
        } else if (holder instanceof SeasonHeaderViewHolder) {
            SeasonHeaderViewHolder h = (SeasonHeaderViewHolder) holder;
            // The season header resource is a format string filled with the season's sort order.
            // For example, sort order 3 fills its placeholder with 3.
            h.bindTitle(String.format(h.itemView.getResources().getString(R.string.dn_season_header), items.get(position).getSortOrder()));
        } else if (holder instanceof MoreEpisodesViewHolder) {
            ((MoreEpisodesViewHolder) holder).bindActions(pageActions, items.get(position).getTitle());
        }
    }

    @Override
    public BaseDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes 0, 2 and 3 get the profile, season and more-episodes layouts. Any other code,
        // including 1, gets a playback row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_downloads_profile_header, parent, false);
            return new ProfileHeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_downloads_season_header, parent, false);
            return new SeasonHeaderViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_downloads_more_episodes, parent, false);
            return new MoreEpisodesViewHolder(view, disposables, dataSource.getContentActions());
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_downloads_row, parent, false);
            // Each playback row gets its own BasePageAdapter, built from the data source, this
            // adapter, the content actions, the playback helper and the download repository.
            return new PlaybackMediaItemViewHolder(view, disposables, new BasePageAdapter(dataSource, this, dataSource.getContentActions(), playbackHelper, dataSource.getDownloadRepository()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The profile check runs first, so any item with a profile is a header whatever its type.
        // Shows, movies and episodes fall through to code 1.
        if (items.get(position).hasProfile()) {
            return 0;
        } else if (items.get(position).isSeason()) {
            return 2;
        } else if (items.get(position).getType() == DownloadItem.DownloadItemType.MORE_EPISODES) {
            return 3;
        } else {
            return 1;
        }
    }
}
