/*
 * Builds web view entry holders: X2, X3 and XH1 each get a fresh trailer presenter and differ in
 * holder class and layout. createEd5ViewHolder is a separate entry point that uses the player
 * presenter and returns the concrete Ed5ViewHolder type. Unmatched templates in the switch throw
 * IllegalStateException before any presenter is made.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed5ViewHolder;
import axis.android.sdk.app.templates.pageentry.webview.viewholder.X2ViewHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.webview.FixedWidthWebViewHolder;
import app.pageentry.webview.ScreenWidthWebViewHolder;

import app.pageentry.RowType;

import app.presenter.factory.PlaybackPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import java.text.MessageFormat;

public class WebViewEntryFactory {
    /**
     * Source of the trailer and player presenters; set once in the constructor.
     */
    private final PlaybackPresenterFactory webViewProvider;

    public WebViewEntryFactory(PlaybackPresenterFactory webViewEntryPresenterProvider) {
        this.webViewProvider = webViewEntryPresenterProvider;
    }

	public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());

        switch (templateType) {
            case X2:
                // Each case creates its own presenter inside the return, so the default branch
                // never builds one.
                return new X2ViewHolder(view, fragment, webViewProvider.createTrailerPresenter(page, pageEntry), R.layout.x2_view_holder);
            case X3:
                return new FixedWidthWebViewHolder(view, fragment, webViewProvider.createTrailerPresenter(page, pageEntry), R.layout.x3_view_holder);
            case XH1:
                return new ScreenWidthWebViewHolder(view, fragment, webViewProvider.createTrailerPresenter(page, pageEntry), R.layout.xh1_view_holder);
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a web view entry template", templateType));
        }
	}

    /**
     * Not reached through createViewHolder: callers invoke it directly, and it performs no
     * template check.
     */
    public Ed5ViewHolder createEd5ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        return new Ed5ViewHolder(view, fragment, webViewProvider.createPlayerPresenter(page, pageEntry), R.layout.ed5_view_holder);
    }
}
