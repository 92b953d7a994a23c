/*
 * Recycler adapter for a list entry that can show an optional header row. getItemViewType decides
 * the view type from the position and the inherited config helper, and createViewHolder turns that
 * type into a view holder. Position 0 becomes a header only when the config helper reports a
 * header item. Every other position uses the regular summary view holder.
 */
package app.listitem;

import android.content.Context;
import android.view.View;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.BeinListItemSummaryViewHolder;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

import app.viewholder.ListItemViewHolder;

import app.listing.ListEntryRecyclerAdapter;

import app.model3.ItemList;

import app.ui.SummaryItemViewHolder;

public class SummaryListItemAdapter extends ListEntryRecyclerAdapter {

    /**
     * View-type codes shared by getItemViewType and createViewHolder; the two methods must agree
     * on these values.
     */
    private static final int ITEM_REGULAR = 0;
    private static final int ITEM_HEADER = 1;

    public SummaryListItemAdapter(Context context, ItemList itemList, ListItemConfigHelper itemConfigHelper,
                                  ContentActions contentActions) {
        super(context, itemList, itemConfigHelper, contentActions);
    }

    public SummaryListItemAdapter(View rowView, Context context, ItemList itemList,
                                  ListItemConfigHelper itemConfigHelper, ContentActions contentActions) {
        super(rowView, context, itemList, itemConfigHelper, contentActions);
    }

    @Override
    public ListItemViewHolder createViewHolder(View view, ListItemConfigHelper itemConfigHelper, int viewType) {
        switch (viewType) {
            case ITEM_REGULAR:
                return new BeinListItemSummaryViewHolder(view, itemConfigHelper);
            case ITEM_HEADER:
                return new SummaryItemViewHolder(view, itemConfigHelper);
            default:
                // Any view type other than the two codes above is a programming error and stops
                // binding with an exception.
                throw new IllegalStateException("Unrecognized view item type : " + viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header available, position 0 maps to ITEM_HEADER and position 1 to
        // ITEM_REGULAR; without one, every position, including 0, is regular.
        if (position == 0 && configHelper.isHeaderItemAvailable()) {
            return ITEM_HEADER;
        }

        return ITEM_REGULAR;
    }
}
