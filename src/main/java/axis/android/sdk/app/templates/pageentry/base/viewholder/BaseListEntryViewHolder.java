package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.todtv.tod.R;

import app.ui.entries.BaseEntry;

import pageentry.base.BaseViewHolder;
import viewholders.ListEntryAdapter;

public abstract class BaseListEntryViewHolder<V extends BaseEntry> extends BaseViewHolder {

    @BindView(R.ViewIds.list_view_horizontal)
    protected RecyclerView listEntryView;

    protected RecyclerView.Adapter<ListEntryAdapter> adapter;

    public BaseListEntryViewHolder(View itemView, Fragment fragment, int position, BaseEntry entry) {
        super(itemView, fragment, position, entry);
    }

    protected void bindAll() {
        bindData();
        bindLayout();
    }

    protected abstract void bindLayout();

    protected abstract void bindData();
}
