package fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model3.Page;
import app.page.PageViewModel;

import browse.BrowsePageFragment;

/**
 * A page that shows its entries as rows of a list. Once the page is loaded it is initialised and
 * populated: its rows are shown, or, when it has none, its empty state. Until then, and when it
 * cannot be loaded offline, its offline view is shown.
 */
public abstract class BasePageFragment extends BrowsePageFragment {

    protected PageViewModel pageViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = viewModel;
    }

    @Override
    protected void initViews() {
        bindViews();
        setupViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }

    /**
     * Once the root view exists and its views are bound.
     */
    protected void onViewCreated() {
    }

    protected abstract void bindViews();

    protected void setupViews() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    protected abstract View getOfflineView();

    @Override
    protected View getPlaceholderView() {
        return getOfflineView();
    }

    /**
     * The page's header, above its rows.
     */
    protected View getHeaderView() {
        return getAppBarLayout();
    }

    public Page getPage() {
        return pageViewModel.pageModel;
    }

    @Override
    protected void loadContent() {
        initPage();
        if (getPage() == null || getPage().getEntries() == null || getPage().getEntries().isEmpty()) {
            onEmptyState();
        } else {
            populatePage();
        }
    }

    protected void initPage() {
    }

    protected void populatePage() {
        onContentReady();
        onDataShown();
    }

    protected abstract void onContentReady();

    /**
     * After the rows are shown.
     */
    protected void onDataShown() {
    }

    /**
     * The page was loaded with no entries.
     */
    protected void onEmptyState() {
    }

    protected void setupScrollListener() {
        addLayoutListener();
    }
}
