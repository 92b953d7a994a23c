/*
 * Attaches DH2BeinViewHolder's header title and badge image from the given view, and unbind clears
 * both again. Both lookups are optional, so a layout missing either id leaves that field null
 * rather than failing.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import axis.android.sdk.client.ui.widget.BeinImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

public final class DH2BeinViewHolder_ViewBinding implements Unbinder {
    private DH2BeinViewHolder target;

    public DH2BeinViewHolder_ViewBinding(DH2BeinViewHolder target, View source) {
        this.target = target;
        target.txtTitle = Utils.findOptionalViewAsType(source, R.id.txt_item_detail_header_title, "field 'txtTitle'", TextView.class);
        target.imgBadge = Utils.findOptionalViewAsType(source, R.id.img_badge, "field 'imgBadge'", BeinImageContainer.class);
    }

    @Override
    public void unbind() {
        DH2BeinViewHolder target = this.target;
        // Calling unbind after the bindings have been cleared throws instead of clearing the
        // fields a second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtTitle = null;
        target.imgBadge = null;
    }
}
