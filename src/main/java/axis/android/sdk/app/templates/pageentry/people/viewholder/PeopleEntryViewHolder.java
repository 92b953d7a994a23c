/*
 * A page entry that shows a titled horizontal row of people when its data is enabled. setEntry
 * casts the entry to PeopleEntryData and keeps it. onCreate prepares the views and binds them, and
 * onBind sets the animated title and a new adapter over the same data. When the entry is disabled,
 * both steps are skipped.
 */
package axis.android.sdk.app.templates.pageentry.people.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.people.adapter.PeopleListRowItemAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.ui.entries.BaseEntry;

import app.people.PeopleEntryData;

import app.ui2.ViewUtils;

public class PeopleEntryViewHolder extends BaseListEntryViewHolder<PeopleEntryData> {
    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    private PeopleEntryData item;
    protected PeopleListRowItemAdapter peopleAdapter;

    public PeopleEntryViewHolder(@NonNull View itemView, @NonNull Fragment callbackFragment, @NonNull PeopleEntryData model, int itemPosition) {
        super(itemView, callbackFragment, itemPosition, model);
    }

    @Override
    public void onBind() {
        if (canShowRows()) {
            ViewUtils.setAnimatedText(txtRowTitle, item.getTitle(), true);
            // A new adapter is built on each bind, so the row reads the entry's current items and
            // layout id.
            peopleAdapter = new PeopleListRowItemAdapter(item);
            listEntryView.setAdapter(peopleAdapter);
        }
    }

    @Override
    protected void setEntry(BaseEntry pageEntry) {
        super.setEntry(pageEntry);
        item = (PeopleEntryData) pageEntry;
    }

    @Override
    public void onCreate() {
        if (canShowRows()) {
            prepareViews();
            bindAll();
        }
    }

    @Override
    public void onRecycle() {

    }

    /**
     * A grid with a span count of 1 in horizontal orientation places the people side by side in
     * one scrolling row. Nested scrolling is turned off for the list.
     */
    @Override
    protected void bindLayout() {
        listEntryView.setHasFixedSize(true);
        listEntryView.setNestedScrollingEnabled(false);

        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        listEntryView.setLayoutManager(layoutManager);
    }

    /**
     * Binds only the title field here. The adapter is attached later, in onBind.
     */
    @Override
    protected void bindData() {
        ButterKnife.bind(this, itemView);
    }

    protected boolean canShowRows() {
        return this.item.isEnabled();
    }
}
