/*
 * Shows a category page whose list is followed by a WebView holding the linked page of the first
 * X3 entry. setupViews adds the WebView below the list inside content_layout. populatePage then
 * builds the entry model through the injected factory and loads it, so the view must already exist
 * when populatePage runs. Errors shown by the page hide the WebView.
 */
package app.webpage;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import axis.log.LogManager;
import app.model3.PageEntry;
import app.pageentry.RowType;
import app.pageentry3.AspectRatioPageEntry;
import app.presenter.factory.PlaybackPresenterFactory;

import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.client.page.PageEntryUtils;

import com.todtv.tod.R;

public class WebPageFragment extends CategoryFragment {
    
    private WebView webView;
    private PageWebView webPageView;
    
    /**
     * Set by WebPageFragmentInjector and used by loadPage without a null check, so it must be
     * injected before the page is populated.
     */
    PlaybackPresenterFactory viewModelFactory;
    
    private void loadPage() {
        // Made visible before loading; PageWebView.load or a later load error may hide it again,
        // and with no X3 entry it stays visible showing only its background colour.
        webView.setVisibility(View.VISIBLE);
        PageEntry pageEntry = PageEntryUtils.getFirstAvailablePageEntry(pageViewModel.pageModel, RowType.X3.toString());
        if (pageEntry != null) {
            AspectRatioPageEntry pageEntryModel = viewModelFactory.createTrailerPresenter(pageViewModel.pageModel, pageEntry);
            webPageView = new PageWebView(webView, pageEntryModel);
            webPageView.load();
        } else {
            LogManager.getDefaultLogger().debug("PageEntry is null so WebView could not be loaded properly");
        }
    }
    
    private void addWebView(){
        webView = new WebView(requireContext());
        webView.setId(View.generateViewId());
        webView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.default_page_background_color));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the list so the rows keep their space above the web page.
        params.addRule(RelativeLayout.BELOW, listView.getId());
        ((ViewGroup) rootView.findViewById(R.id.content_layout)).addView(webView, params);
    }
    
    @Override
    protected void populatePage() {
        super.populatePage();
        loadPage();
    }
    
    @Override
    protected void setupViews() {
        super.setupViews();
        listView.setPadding(0, 0, 0, 0);
        addWebView();
    }
    
    @Override
    public void onDestroy() {
        // Both references are dropped when the fragment is destroyed.
        webView = null;
        webPageView = null;
        super.onDestroy();
    }
    
    @Override
    protected void showError(String message) {
        super.showError(message);
        // When showError is called, the web view is removed from layout.
        webView.setVisibility(View.GONE);
    }
}
