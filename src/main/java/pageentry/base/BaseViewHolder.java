package pageentry.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model3.PageEntry;
import app.ui.entries.BaseEntry;
import app.ui2.ViewUtils;

import axis.log.LogManager;

import butterknife.ButterKnife;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The holder of one row of a page. The row's layout is inflated into the page's row container;
 * the row's views are bound on its first bind, and its model (the presenter the entry factory
 * built) is bound on every bind. A holder reused for another entry of the same template moves its
 * model to that entry.
 *
 * @param <T> the row's model
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected final Fragment fragment;
    protected T item;
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private boolean viewCreated;

    /**
     * @param layoutId the row's layout, inflated into the row container; 0 for none
     */
    public BaseViewHolder(View view, Fragment fragment, int layoutId, T item) {
        super(view);
        this.fragment = fragment;
        this.item = item;
        if (layoutId != 0 && view instanceof ViewGroup) {
            LayoutInflater.from(view.getContext()).inflate(layoutId, (ViewGroup) view, true);
        }
    }

    /**
     * Binds the row to the entry at its position: a row model made for another entry of the same
     * template is moved to this one first.
     */
    public void bind(PageEntry pageEntry) {
        if (!viewCreated) {
            viewCreated = true;
            onViewCreated();
        }
        if (pageEntry != null && item instanceof BaseEntry && ((BaseEntry) item).getPageEntry() != pageEntry) {
            ((BaseEntry) item).setPageEntry(pageEntry);
        }
        setItem(item);
        bindData();
    }

    /**
     * Before each bind, with the row's model.
     */
    protected void setItem(T item) {
        this.item = item;
    }

    /**
     * Once, before the first bind: binds the row's views.
     */
    protected void onViewCreated() {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Shows the model in the row's views.
     */
    protected void bindData() {
    }

    /**
     * After each bind, once the row holds its data.
     */
    public void onBound() {
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    /**
     * The row left the screen for reuse: what it loaded or started is released.
     */
    public void onRecycled() {
        disposables.clear();
        releaseResources();
    }

    protected void releaseResources() {
    }

    /**
     * Rows sit side by side on tablets: what a row opens floats there instead of filling the
     * screen.
     */
    protected boolean isInline() {
        return ViewUtils.isTablet(itemView.getContext());
    }

    /**
     * A load of the row failed.
     */
    protected void onError(Throwable error) {
        LogManager.getDefaultLogger().error(getClass().getSimpleName(), String.valueOf(error.getMessage()), error);
    }
}
