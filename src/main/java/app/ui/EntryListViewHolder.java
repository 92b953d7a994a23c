package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;

import app.list.ContentListPresenter;
import app.listitem.Tx1SummaryListItemAdapter;

/**
 * The TX1 row: the list's items shown as link buttons.
 */
public class EntryListViewHolder extends ListEntryViewHolder {

    public EntryListViewHolder(@NonNull View itemView, @NonNull Fragment fragment,
                               @NonNull ContentListPresenter model, int layoutId) {
        super(itemView, fragment, model, layoutId);
    }

    @Override
    protected void createAdapter() {
        adapter = new Tx1SummaryListItemAdapter(itemView.getContext(), model.getItemList(),
                model.getListItemConfig(), model.getContentActions());
        listEntryView.setAdapter(adapter);
    }
}
