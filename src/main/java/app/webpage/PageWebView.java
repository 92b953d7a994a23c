/*
 * Sets up a WebView for a page entry that links to a web page, then loads that link using the
 * entry's alignment and width. A load-failed flag, shared between load and the WebViewClient
 * callbacks, keeps the view hidden once an error occurs during that load.
 */
package app.webpage;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.pageentry3.AspectRatioPageEntry;

import axis.android.sdk.client.util.PageUiUtils;

public class PageWebView {
    private final WebView webView;
    private final AspectRatioPageEntry model;
    private boolean loadFailed;
    
    public PageWebView(WebView webView, AspectRatioPageEntry model) {
        this.webView = webView;
        this.model = model;
        model.applyDimensions();
        setupWebView();
    }
    
    private void applyWidth() {
        webView.getLayoutParams().width = model.getSpacing();
    }
    
    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient(){
    
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The view is made visible only once a page has fully loaded without an error.
                if (!loadFailed) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
    
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                webView.setVisibility(View.GONE);
            }
        });
    
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Scale 1 together with wide viewport and overview mode zooms the page out to fit the view
        // width; pinch zoom stays available while the on-screen buttons are hidden.
        webView.setInitialScale(1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    
    }
    
    public void load(){
        if (model.getLinkUrl()!=null) {
            PageUiUtils.setRelativeLayoutRules(model.getHorizontalAlignment(), webView);
            // Cleared before each load so that an error from an earlier load does not keep this
            // page hidden.
            loadFailed = false;
            webView.loadUrl(model.getLinkUrl());
            // Needs layout params already on the view, which addView in WebPageFragment supplies.
            applyWidth();
            model.setInitialized(true);
        }else {
            // With no link the view is hidden and the model is not marked initialized.
            webView.setVisibility(View.GONE);
        }
    }
    
}
