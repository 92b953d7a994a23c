/*
 * The view type is also the layout resource: a CREATE entry gets the PagedEntries page value and
 * any other entry its total value, and onCreateViewHolder inflates that value and picks the holder
 * by comparing it with page. Entries are read from PagedEntries on every call, and each holder is
 * bound with its entry and the shared pager.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.device.ItemEntry;
import app.device.PagedEntries;
import axis.android.sdk.app.templates.pageentry.account.viewholder.CreateProfileViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.ProfileItemViewHolder;

/**
 * Shows the profiles of a PagedEntries: the create entry in the first of its layouts, every
 * profile in the second; a tap goes to its pager.
 */
public class ProfileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PagedEntries entries;

    public ProfileListAdapter(PagedEntries entries) {
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.getEntries().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The two values must differ, or every row would be built as a CreateProfileViewHolder.
        return entries.getEntries().get(position).getMode() == ItemEntry.EditMode.CREATE
                ? entries.getPage() : entries.getTotal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return viewType == entries.getPage() ? new CreateProfileViewHolder(view) : new ProfileItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemEntry entry = entries.getEntries().get(position);
        // The holder's class, fixed at creation, decides which bind runs.
        if (holder instanceof CreateProfileViewHolder) {
            ((CreateProfileViewHolder) holder).bind(entry, entries.getPager());
        } else {
            ((ProfileItemViewHolder) holder).bind(entry, entries.getPager());
        }
    }
}
