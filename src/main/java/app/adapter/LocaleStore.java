/*
 * createAdapter returns an empty ItemAdapter at once and fills it when the list request for the id
 * succeeds; a failure is only logged. The subscription goes into the caller's CompositeDisposable,
 * so disposing that drops a result that has not arrived. Each row inflates the platform's one-line
 * list layout, ItemHolder shows the item's title, and its click listener reads the holder's
 * current item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.BiFunction;
import app.model3.ItemSummary;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.log.LogManager;
import io.reactivex.disposables.CompositeDisposable;
import pageentry.base.BaseViewHolder;

/**
 * Builds the row of items that the player shows beside the video (the end board's related items):
 * the items of the list with the given id, a title each; a tap hands the item's path and
 * ItemSummary.class to the callback.
 */
public class LocaleStore {

    private final ContentActions contentActions;

    public LocaleStore(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    /**
     * The adapter starts empty and fills when the list arrives; the load ends with disposables.
     */
    public RecyclerView.Adapter<BaseViewHolder> createAdapter(Context context, CompositeDisposable disposables, String listId,
                                                              boolean isContinueWatching, BiFunction<String, Class, Void> onItemClicked) {
        ItemAdapter adapter = new ItemAdapter(onItemClicked);
        // A failed load leaves the row empty; nothing retries it.
        disposables.add(contentActions.getListActions().getItemList(new ListParams(listId))
                .subscribe(list -> adapter.setItems(list.getItems()),
                        error -> LogManager.getDefaultLogger().error("LocaleStore", "Related items not loaded", error)));
        return adapter;
    }

    private static class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private final List<ItemSummary> items = new ArrayList<>();
        private final BiFunction<String, Class, Void> onItemClicked;

        ItemAdapter(BiFunction<String, Class, Void> onItemClicked) {
            this.onItemClicked = onItemClicked;
        }

        /**
         * Replaces the items rather than appending; a null list empties the row, and
         * notifyDataSetChanged redraws everything since no diff is made.
         */
        void setItems(List<ItemSummary> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of simple_list_item_1 is a TextView, which bindData relies on when it casts
            // itemView.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ItemHolder(view, onItemClicked);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ((ItemHolder) holder).show(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ItemHolder extends BaseViewHolder<ItemSummary> {
        ItemHolder(View view, BiFunction<String, Class, Void> onItemClicked) {
            super(view, null, 0, null);
            // item is read at tap time, not when the listener is set, so a recycled holder reports
            // the summary it shows now.
            view.setOnClickListener(v -> onItemClicked.call(item.getPath(), ItemSummary.class));
        }

        @Override
        protected void onViewCreated() {
        }

        void show(ItemSummary summary) {
            // Sets item, which bindData and the click listener both read, before calling bind.
            item = summary;
            bind(null);
        }

        @Override
        protected void bindData() {
            ((TextView) itemView).setText(item.getTitle());
        }
    }
}
