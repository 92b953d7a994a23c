/*
 * Shows a horizontal row of cards for an ItemDetailViewModel, with a title above the list. The
 * view model comes in through setEntry and must be set before onCreate or onBind, since both check
 * it for items first. When it has no items, views are not prepared and nothing is bound. Each time
 * scrolling settles, an entry interaction is tracked.
 */
package app.herobanner;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.adapter.D8ListRowItemAdapter;

import com.todtv.tod.R;

import app.detail2.ItemDetailViewModel;

import app.ui.entries.BaseEntry;

import app.ui2.ViewUtils;

public class CardListEntryViewHolder extends BaseListEntryViewHolder<ItemDetailViewModel> {

    private final int columns;
    private TextView titleView;
    private ItemDetailViewModel item;

    public CardListEntryViewHolder(View itemView, Fragment fragment, ItemDetailViewModel model, int imageType, int columns) {
        super(itemView, fragment, imageType, model);
        this.columns = columns;
    }

    private void attachScrollListener() {
        listEntryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once per scroll that comes to rest, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    item.trackEntryInteraction();
                }
            }
        });
    }

    @Override
    public void onBind() {
        if (shouldShowRow()) {
            // The adapter is built once from the item present at first bind; later binds keep that
            // adapter and only refresh the title.
            if (listEntryView.getAdapter() == null) {
                D8ListRowItemAdapter adapter = new D8ListRowItemAdapter(item, columns);
                listEntryView.setAdapter(adapter);
            }
            ViewUtils.setAnimatedText(titleView, item.getTitle(), true);
        }

    }

    @Override
    protected void setEntry(BaseEntry item) {
        super.setEntry(item);
        // Keeps a typed copy so the rest of the class can call ItemDetailViewModel methods without
        // casting.
        this.item = (ItemDetailViewModel) item;
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public void onCreate() {
        // With no items, titleView stays null; onBind makes the same check, so it never reaches
        // the title.
        if (shouldShowRow()) {
            prepareViews();
            bindAll();
        }
    }

    @Override
    protected void bindLayout() {
        listEntryView = itemView.findViewById(R.id.list_view_horizontal);
        listEntryView.setHasFixedSize(true);
        listEntryView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Six children are laid out ahead when the row is prefetched inside an outer list.
        layoutManager.setInitialPrefetchItemCount(6);
        listEntryView.setLayoutManager(layoutManager);
        attachScrollListener();
    }

    @Override
    protected void bindData() {
        titleView = (TextView) itemView.findViewById(R.id.txt_row_title);
    }

    protected boolean shouldShowRow() {
        return item.hasItems();
    }
}
