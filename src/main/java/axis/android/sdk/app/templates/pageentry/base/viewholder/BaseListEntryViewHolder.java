package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.todtv.tod.R;

import app.model3.PageEntry;
import app.ui.entries.BaseEntry;

import pageentry.base.BaseViewHolder;
import app.viewholder.ListItemViewHolder;

public abstract class BaseListEntryViewHolder<V extends BaseEntry> extends BaseViewHolder<V> {

    @BindView(R.id.list_view_horizontal)
    protected RecyclerView listEntryView;

    protected RecyclerView.Adapter<ListItemViewHolder> adapter;

    private boolean created;

    public BaseListEntryViewHolder(View itemView, Fragment fragment, int position, V entry) {
        super(itemView, fragment, position, entry);
        setEntry(entry);
    }

    /**
     * Every bind hands the row its model (setEntry) and its page entry (bindPageEntry); the first
     * one then creates the row (onCreate), and every one ends in onBind.
     */
    @Override
    public void bind(PageEntry pageEntry) {
        super.bind(pageEntry);
        bindPageEntry(pageEntry);
        if (!created) {
            created = true;
            onCreate();
        }
        onBind();
    }

    @Override
    protected void setItem(V item) {
        super.setItem(item);
        setEntry(item);
    }

    protected void setEntry(BaseEntry entry) {
    }

    public void bindPageEntry(PageEntry pageEntry) {
    }

    /**
     * Once, on the first bind, after the row's model is set.
     */
    public void onCreate() {
    }

    /**
     * The views that the row shows before its first bind.
     */
    protected void prepareViews() {
    }

    public void onBind() {
    }

    public void onRecycle() {
    }

    @Override
    protected void releaseResources() {
        onRecycle();
    }

    protected void bindAll() {
        bindData();
        bindLayout();
    }

    protected abstract void bindLayout();

    protected abstract void bindData();
}
