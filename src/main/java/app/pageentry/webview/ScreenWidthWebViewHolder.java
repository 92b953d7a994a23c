/*
 * Web view row holder that sizes its WebView to the device screen width and to a height taken from
 * Dimensions. It configures the WebView directly as its layout step and loads content when row
 * text styles are applied.
 */
package app.pageentry.webview;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.pageentry3.AspectRatioPageEntry;
import app.ui2.ViewUtils;
import axis.android.sdk.app.templates.pageentry.webview.viewholder.X2ViewHolder;

/**
 * View holder for Page Entries that are as wide as the screen.
 */
public class ScreenWidthWebViewHolder extends X2ViewHolder {
    @SuppressWarnings("WeakerAccess")
    public ScreenWidthWebViewHolder(View parent, Fragment fragment, AspectRatioPageEntry pageEntry, int defaultBackgroundColor) {
        super(parent, fragment, pageEntry, defaultBackgroundColor);
    }

    @Override
    protected void updateWebViewSize() {
        final ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // Size the WebView to match the screen width
        lp.width = ViewUtils.getScreenWidth(itemView.getContext());
        lp.height = Dimensions.getWebViewHeight();
    }

    @Override
    protected void initLayout() {
        // This replaces the base layout step entirely, since super is not called; only WebView
        // configuration runs.
        configureWebView();
    }

    @Override
    public void applyRowTextStyles() {
        // Each call to this style callback loads the web content again.
        loadWebContent();
    }
}
