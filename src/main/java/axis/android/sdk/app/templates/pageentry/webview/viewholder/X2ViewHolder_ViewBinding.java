/*
 * Copies the X2 row's views from the source view into the holder's fields, and clears them all on
 * unbind, which throws if called twice.
 */
package axis.android.sdk.app.templates.pageentry.webview.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

/**
 * Boilerplate view injection by ButterKnife.
 */

public class X2ViewHolder_ViewBinding implements Unbinder {
    private X2ViewHolder target;

    public X2ViewHolder_ViewBinding(X2ViewHolder target, View source) {
        this.target = target;
        // Title and tag line are optional, so a layout without them leaves those fields null. Only
        // web_view is required.
        target.txtRowTitle = Utils.findOptionalViewAsType(source,
                R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        target.txtRowTagLine = Utils.findOptionalViewAsType(source,
                R.id.txt_row_custom_tag_line, "field 'txtRowTagLine'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'",
                WebView.class);
        // Plain findViewById returns null without error when an id is absent. The holder's
        // applyIgnoreRules dereferences both of these, so it needs both ids in the layout.
        target.rowLayout = source
                .findViewById(R.id.row_layout);
        target.rowEntryContainer = source
                .findViewById(R.id.row_entry_container);
    }

    @Override
    public void unbind() {
        X2ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtRowTitle = null;
        target.txtRowTagLine = null;
        target.webView = null;
        target.rowLayout = null;
        target.rowEntryContainer = null;
    }
}
