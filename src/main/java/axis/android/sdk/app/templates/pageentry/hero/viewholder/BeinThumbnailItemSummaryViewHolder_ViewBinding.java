/*
 * Binds the title, badge and play-icon views onto the holder as optional views, after the parent
 * binding has bound the image container. unbind clears these three fields first and then lets the
 * parent clear its own field and run its own already-cleared check.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public final class BeinThumbnailItemSummaryViewHolder_ViewBinding extends ThumbnailItemSummaryViewHolder_ViewBinding {
    private BeinThumbnailItemSummaryViewHolder target;

    public BeinThumbnailItemSummaryViewHolder_ViewBinding(BeinThumbnailItemSummaryViewHolder target, View source) {
        // The parent binding runs first and must find the image container, since that lookup is
        // required and not optional.
        super(target, source);

        this.target = target;

        // Optional lookups let layouts without these views still bind, leaving the field null, so
        // holder code must null-check them.
        target.txtTitle = Utils.findOptionalViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.txtBadge = Utils.findOptionalViewAsType(source, R.id.txt_badge, "field 'txtBadge'", TextView.class);
        target.playIcon = Utils.findOptionalViewAsType(source, R.id.img_play, "field 'playIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        BeinThumbnailItemSummaryViewHolder target = this.target;
        if (target == null) {
            // A second unbind fails here before any field is touched.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.txtTitle = null;
        target.txtBadge = null;
        target.playIcon = null;

        super.unbind();
    }
}
