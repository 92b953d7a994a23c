/*
 * Turns a GroupDetailModel's item list into RecyclerView match rows. Every row uses the one layout
 * passed in and a ListItemMatchViewHolder, whatever the viewType. Items are read from the model at
 * bind and count time, not copied.
 */
package groupadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.ListItemMatchViewHolder;

import app.callbacks.UnaryAction;
import app.detail2.GroupDetailModel;
import app.tile.DetailedTileModel;

/**
 * The matches of a competition's stage in the stage's row layout.
 */
public class StageItemAdapter extends RecyclerView.Adapter<ListItemMatchViewHolder> {
    private final int layoutId;
    private final Fragment fragment;
    private final UnaryAction<DetailedTileModel> itemClickListener;
    private final GroupDetailModel groupDetail;

    public StageItemAdapter(int layoutId, Fragment fragment,
                            UnaryAction<DetailedTileModel> itemClickListener,
                            GroupDetailModel groupDetail) {
        this.layoutId = layoutId;
        this.fragment = fragment;
        this.itemClickListener = itemClickListener;
        this.groupDetail = groupDetail;
    }

    @NonNull
    @Override
    public ListItemMatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new ListItemMatchViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemMatchViewHolder holder, int position) {
        // setMatch runs before bindData, so the holder has its item and click listener when it
        // binds.
        holder.setMatch(groupDetail.getItems().get(position), itemClickListener);
        holder.bindData();
    }

    @Override
    public void onViewRecycled(@NonNull ListItemMatchViewHolder holder) {
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        // Reads the model's current list size. Like binding, it relies on the adapter being
        // notified when that list changes.
        return groupDetail.getItems().size();
    }
}
