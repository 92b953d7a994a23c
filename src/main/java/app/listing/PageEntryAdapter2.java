/*
 * Shows a page's entries in a RecyclerView, one row per entry, and each row's holder comes from a
 * FragmentViewBinder given the entry and the page. The adapter works on the page's own entry list,
 * so adding, removing or replacing entries here changes what the page holds. The view type is the
 * row's position, so onCreateViewHolder can find the entry for a new holder. Holders hear about
 * attach, detach and recycle from the matching adapter callbacks.
 */
package app.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

import java.util.List;

import app.fragment.binders.FragmentViewBinder;
import app.model3.Page;
import app.model3.PageEntry;
import pageentry.base.BaseViewHolder;

public class PageEntryAdapter2 extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Page pageSource;
    protected final FragmentViewBinder listener;
    protected List<PageEntry> entries;

    public PageEntryAdapter2(Page pageSource, FragmentViewBinder listener) {
        this.pageSource = pageSource;
        // The page's list is used directly, not copied, so addEntry and removeEntry change the
        // page's entries.
        this.entries = pageSource.getEntries();
        this.listener = listener;
        // Each entry object keeps its own id while entries before it are added or removed.
        setHasStableIds(true);
    }

    public void addEntry(PageEntry entry) {
        entries.add(entry);
        // New entries are always appended, so the inserted position is the last index.
        notifyItemInserted(entries.size() - 1);
    }

    public PageEntry getEntry(int position) {
        return entries.get(position);
    }

    protected void bindEntry(BaseViewHolder holder, PageEntry entry) {
        holder.bind(entry);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindEntry(holder, entries.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.axis_page_entry_list, parent, false);

        // The view type is the entry position, see getItemViewType
        BaseViewHolder viewHolder = listener.bind(view, getEntry(viewType), pageSource);
        if (viewHolder == null) {
            // The binder must return a holder for every entry; a null stops creation with this
            // exception.
            throw new IllegalStateException("Page entry ViewHolder returned null entry rendering aborted");
        }

        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // The holder is told before the superclass runs, the reverse of the attach order.
        holder.onDetached();
        super.onViewDetachedFromWindow(holder);
    }

    public int getItemCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from object identity, not entry content, so two equal but separate entry
        // objects get separate ids.
        return System.identityHashCode(entries.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // A unique type per position means a holder created for one position is not reused for
        // another.
        return position;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    public void removeEntry(PageEntry entry) {
        if (entries.contains(entry)) {
            // Only the first matching entry is removed; an entry not in the list changes nothing.
            int idx = entries.indexOf(entry);
            entries.remove(idx);

            notifyItemRemoved(idx);
        }
    }

    public void setEntries(List<PageEntry> entries) {
        // The new list is held by reference and the whole list is redrawn, with no per-item change
        // notices.
        this.entries = entries;

        notifyDataSetChanged();
    }
}
