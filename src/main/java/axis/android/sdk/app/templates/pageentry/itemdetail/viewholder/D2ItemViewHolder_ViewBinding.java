/*
 * Extends the parent binding with D2ItemViewHolder's play button and remaining-duration label,
 * binding the parent's fields first through super. unbind clears these two fields and then
 * delegates to super.unbind for the inherited ones.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.todtv.tod.R;

public class D2ItemViewHolder_ViewBinding extends ListItemEpisodeViewHolder_ViewBinding {
    private D2ItemViewHolder target12;

    public D2ItemViewHolder_ViewBinding(D2ItemViewHolder target, View source) {
        super(target, source);

        this.target12 = target;

        target.btnEpisodePlay = Utils.findRequiredViewAsType(source, R.id.ib_episode_play, "field 'btnEpisodePlay'", ImageButton.class);
        target.txtDurationLeft = Utils.findRequiredViewAsType(source, R.id.txt_duration_left, "field 'txtDurationLeft'", TextView.class);
    }

    @Override
    public void unbind() {
        D2ItemViewHolder target12 = this.target12;
        // A repeated unbind throws here, before reaching super, based on this class's own target12
        // field.
        if (target12 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target12 = null;

        target12.btnEpisodePlay = null;
        target12.txtDurationLeft = null;

        super.unbind();
    }
}
