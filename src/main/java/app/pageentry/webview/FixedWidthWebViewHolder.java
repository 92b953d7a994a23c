/*
 * Web view row holder that applies a fixed width when the base asks it to size its WebView.
 */
package app.pageentry.webview;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.pageentry3.AspectRatioPageEntry;
import axis.android.sdk.app.templates.pageentry.webview.viewholder.X2ViewHolder;

/**
 * View holder for Page entries that requires a fixed screen width.
 */
public class FixedWidthWebViewHolder extends X2ViewHolder {

    @SuppressWarnings("WeakerAccess")
    public FixedWidthWebViewHolder(View parent, Fragment fragment, AspectRatioPageEntry pageEntry, int defaultBackgroundColor) {
        super(parent, fragment, pageEntry, defaultBackgroundColor);
    }

    @Override
    protected void updateWebViewSize() {
        // Only the width on the existing params object is replaced; the height keeps whatever the
        // layout or base holder already set.
        webView.getLayoutParams().width = Dimensions.getFixedWebViewWidth();
    }
}
