package app.pageentry.webview;

import android.content.res.Resources;

/**
 * Sizes of the web rows that keep one dimension fixed, in pixels of this screen: X3 rows are a
 * fixed width, XH1 rows a fixed height.
 */
final class Dimensions {
    private static final int FIXED_WEB_VIEW_WIDTH_DP = 300;
    private static final int WEB_VIEW_HEIGHT_DP = 250;

    private Dimensions() {
    }

    static int getFixedWebViewWidth() {
        return toPixels(FIXED_WEB_VIEW_WIDTH_DP);
    }

    static int getWebViewHeight() {
        return toPixels(WEB_VIEW_HEIGHT_DP);
    }

    private static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
