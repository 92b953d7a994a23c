/*
 * Turns a GroupDetailModel's item list into RecyclerView rows, one row per item. Every row is
 * inflated from the single layout passed in. The layout id also picks the holder class:
 * D2ItemViewHolder for the two D2 row layouts and ListItemEpisodeViewHolder otherwise. viewType is
 * ignored.
 */
package groupadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D2ItemViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.ListItemEpisodeViewHolder;

import com.todtv.tod.R;

import app.callbacks.UnaryAction;
import app.detail2.GroupDetailModel;
import app.tile.DetailedTileModel;

/**
 * The episodes of a season in the season's row layout; D2 rows are the playable ones.
 */
public class SeasonItemAdapter extends RecyclerView.Adapter<ListItemEpisodeViewHolder> {
    private final int layoutId;
    private final Fragment fragment;
    private final UnaryAction<DetailedTileModel> itemClickListener;
    private final GroupDetailModel groupDetail;

    public SeasonItemAdapter(int layoutId, Fragment fragment,
                             UnaryAction<DetailedTileModel> itemClickListener,
                             GroupDetailModel groupDetail) {
        this.layoutId = layoutId;
        this.fragment = fragment;
        this.itemClickListener = itemClickListener;
        this.groupDetail = groupDetail;
    }

    @NonNull
    @Override
    public ListItemEpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Only these two layout ids get a D2ItemViewHolder; any other id falls through to the base
        // episode holder.
        if (layoutId == R.layout.d2_list_row_item || layoutId == R.layout.d2_thumbnail_list_row_item) {
            return new D2ItemViewHolder(view, fragment);
        }
        return new ListItemEpisodeViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemEpisodeViewHolder holder, int position) {
        // Reads the model's list on every bind rather than a copy. If the list shrinks without the
        // adapter being notified, get(position) throws.
        holder.setEpisode(groupDetail.getItems().get(position), itemClickListener);
        holder.bindData();
    }

    @Override
    public void onViewRecycled(@NonNull ListItemEpisodeViewHolder holder) {
        // Lets the holder reset itself before RecyclerView reuses it for another position.
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the model's current list, so it tracks that list as long
        // as changes are followed by a notify.
        return groupDetail.getItems().size();
    }
}
