/*
 * Embeds a web page in a page row, with an optional title and tag line above it. onViewCreated
 * binds the views and stores padding and height on the entry from dimension resources. It then
 * aligns the web view, hides or pads parts according to the entry's vertical-spacing rule, and
 * configures the WebView. bindData styles the text and loads the link URL only while the entry is
 * not flagged initialized. A load with a URL sets that flag and releaseResources clears it, so a
 * rebind after release loads again.
 */
package axis.android.sdk.app.templates.pageentry.webview.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.pageentry3.AspectRatioPageEntry;

import app.ui2.ViewUtils;

import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

/**
 * X2 row
 */

public class X2ViewHolder extends BaseViewHolder<AspectRatioPageEntry> {

    @BindView(R.id.txt_row_title)
    protected TextView txtRowTitle;

    @BindView(R.id.txt_row_custom_tag_line)
    protected TextView txtRowTagLine;

    @BindView(R.id.web_view)
    protected WebView webView;

    @BindView(R.id.row_layout)
    View rowLayout;

    @BindView(R.id.row_entry_container)
    View rowEntryContainer;

    public X2ViewHolder(View itemView, Fragment fragment, AspectRatioPageEntry entry, int position) {
        super(itemView, fragment, position, entry);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
        initLayout();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initLayout() {
        // These values go onto the entry model, not onto views. applyIgnoreRules later uses the
        // height stored here as the container's top padding in the IGNORE_BOTTOM and default
        // cases.
        item.setPadding((int) ViewUtils.getResDimension(itemView.getContext(),
                R.dimen.margin_grid_offset));
        item.setHeight(
                (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.padding_default_row_entry));

        setupWebLayout();
        configureWebView();
    }

    /**
     * Width comes from the entry's getSpacing and height from getMargin, after loadWebContent has
     * called applyDimensions on the entry.
     */
    protected void updateWebViewSize() {
        // Update the layout params.
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = item.getSpacing();
        layoutParams.height = item.getMargin();
    }

    private void setupWebLayout() {
        PageUiUtils.setLinearLayoutRules(item.getHorizontalAlignment(), webView);

        applyIgnoreRules();
    }

    /**
     * IGNORE_TOP hides the title block and keeps only bottom padding. IGNORE_BOTTOM keeps only the
     * top padding. IGNORE_BOTH hides the title block and leaves the container padding as it was.
     * Any other value pads both top and bottom.
     */
    private void applyIgnoreRules() {
        switch (item.getVerticalSpacing()) {
            case IGNORE_TOP:
                rowLayout.setVisibility(View.GONE);
                rowEntryContainer.setPadding(0, 0, 0, (int) ViewUtils
                        .getResDimension(itemView.getContext(),
                                R.dimen.padding_bottom_default_iframe));
                break;
            case IGNORE_BOTTOM:
                rowEntryContainer.setPadding(0, item.getHeight(), 0, 0);
                break;
            case IGNORE_BOTH:
                rowLayout.setVisibility(View.GONE);
                break;
            default:
                rowEntryContainer.setPadding(0, item.getHeight(), 0,
                        (int) ViewUtils.getResDimension(itemView.getContext(),
                                R.dimen.padding_bottom_default_iframe));
                break;
        }
    }

    protected void loadWebContent() {
        item.applyDimensions();
        // Without a link URL the web view is hidden and the entry stays uninitialized, so every
        // later bindData takes this path again.
        if (item.getLinkUrl() != null) {
            webView.loadUrl(item.getLinkUrl());
            updateWebViewSize();
            item.setInitialized(true);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData() {
        // The flag makes rebinding an already loaded entry skip both restyling the text and
        // reloading the page.
        if (!item.isInitialized()) {
            applyRowTextStyles();
        }
    }

    public void applyRowTextStyles() {
        ViewUtils
                .setTextWithColor(txtRowTitle, item.getTitle(), item.getTextColorRes());

        ViewUtils
                .setTextWithColor(txtRowTagLine, item.getTagLine(), item.getTextColorRes());

        loadWebContent();
    }

    @Override
    public void releaseResources() {
        // Clearing the flag makes the next bindData restyle the text and reload the page.
        item.setInitialized(false);
    }

    protected void configureWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The web view is made visible whenever a page finishes loading.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error hides the whole row container, not just the web view, and nothing
                // in this class makes it visible again.
                rowEntryContainer.setVisibility(View.GONE);
            }
        });

        webView.setBackgroundColor(Color.TRANSPARENT);

        // Scale 1, together with wide-viewport and overview mode, fits the page's full width into
        // the view. Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.setInitialScale(1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }
}
