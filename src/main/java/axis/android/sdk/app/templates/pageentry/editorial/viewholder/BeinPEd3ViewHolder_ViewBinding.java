/*
 * Adds BeinPEd3ViewHolder's six subtitle and text views on top of the base binding. The super
 * constructor runs first and binds the hero image with its click listener and the tag line. Unbind
 * clears this class's six fields, then lets the base binding release its own views.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.TextView;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class BeinPEd3ViewHolder_ViewBinding extends BeinPEdViewHolder_ViewBinding {
    /**
     * Kept separately from the base binding's reference so this class can run its own
     * already-cleared check.
     */
    private BeinPEd3ViewHolder target;

    public BeinPEd3ViewHolder_ViewBinding(BeinPEd3ViewHolder target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view is not a TextView.
        target.txtLiveSubtitle = Utils.findRequiredViewAsType(source, R.id.txt_live_subtitle, "field 'txtLiveSubtitle'", TextView.class);
        target.txtHighlightsSubtitle = Utils.findRequiredViewAsType(source, R.id.txt_highlights_subtitle, "field 'txtHighlightsSubtitle'", TextView.class);
        target.txtReplaysSubtitle = Utils.findRequiredViewAsType(source, R.id.txt_replays_subtitle, "field 'txtReplaysSubtitle'", TextView.class);
        target.txtLiveText = Utils.findRequiredViewAsType(source, R.id.txt_live_text, "field 'txtLiveText'", TextView.class);
        target.txtHighlightsText = Utils.findRequiredViewAsType(source, R.id.txt_highlights_text, "field 'txtHighlightsText'", TextView.class);
        target.txtReplaysText = Utils.findRequiredViewAsType(source, R.id.txt_replays_text, "field 'txtReplaysText'", TextView.class);
    }

    @Override
    public void unbind() {
        BeinPEd3ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtLiveSubtitle = null;
        target.txtHighlightsSubtitle = null;
        target.txtReplaysSubtitle = null;
        target.txtLiveText = null;
        target.txtHighlightsText = null;
        target.txtReplaysText = null;

        // The base unbind detaches the hero click listener and clears the hero and tag-line
        // fields.
        super.unbind();
    }
}
