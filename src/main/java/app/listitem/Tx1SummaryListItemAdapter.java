/*
 * Recycler adapter for a list entry where every row uses the same view holder type. It adds
 * nothing else to the base adapter.
 */
package app.listitem;

import android.content.Context;
import android.view.View;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.Tx1ListItemSummaryViewHolder;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

import app.viewholder.ListItemViewHolder;

import app.listing.ListEntryRecyclerAdapter;

import app.model3.ItemList;

public class Tx1SummaryListItemAdapter extends ListEntryRecyclerAdapter {

    public Tx1SummaryListItemAdapter(Context context, ItemList itemList, ListItemConfigHelper itemConfigHelper,
                                  ContentActions contentActions) {
        super(context, itemList, itemConfigHelper, contentActions);
    }

    @Override
    protected ListItemViewHolder createViewHolder(View view, ListItemConfigHelper itemConfigHelper, int viewType) {
        // Ignores viewType and always builds a Tx1ListItemSummaryViewHolder, so all rows share one
        // layout binding.
        return new Tx1ListItemSummaryViewHolder(view, itemConfigHelper);
    }
}
