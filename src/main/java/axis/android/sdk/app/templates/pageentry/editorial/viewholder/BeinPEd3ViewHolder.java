/*
 * Extends the hero-and-tag-line row with six text views for live, highlights and replays subtitles
 * and body text. bindData refreshes the entry's layout values and fills each text view through
 * setTextOrHide. It then loads the hero image at screen width, or half of it on tablets. When the
 * entry's spacing is zero the image is hidden instead. The click handling and view setup come from
 * BeinPEdViewHolder.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.todtv.tod.R;

import app.pageentry2.HighlightsLiveReplaysEntry;

import app.ui2.ViewUtils;

public class BeinPEd3ViewHolder extends BeinPEdViewHolder {

    @BindView(R.id.txt_live_subtitle)
    TextView txtLiveSubtitle;

    @BindView(R.id.txt_highlights_subtitle)
    TextView txtHighlightsSubtitle;

    @BindView(R.id.txt_replays_subtitle)
    TextView txtReplaysSubtitle;

    @BindView(R.id.txt_live_text)
    TextView txtLiveText;

    @BindView(R.id.txt_highlights_text)
    TextView txtHighlightsText;

    @BindView(R.id.txt_replays_text)
    TextView txtReplaysText;

    public BeinPEd3ViewHolder(View rootView, Fragment rootFragment, HighlightsLiveReplaysEntry pageEntry,
                              int rowPosition) {
        super(rootView, rootFragment, pageEntry, rowPosition);
    }

    @Override
    public void bindData() {
        // item is the entry passed to the constructor, which only accepts a
        // HighlightsLiveReplaysEntry, so this cast matches.
        HighlightsLiveReplaysEntry pageEntry = (HighlightsLiveReplaysEntry) item;
        // updateLayout runs before any getter below is read.
        pageEntry.updateLayout();
        ViewUtils.setTextOrHide(txtRowTagLine, pageEntry.getTagLine());
        ViewUtils.setTextOrHide(txtLiveSubtitle, pageEntry.getLiveSubtitle());
        ViewUtils.setTextOrHide(txtHighlightsSubtitle, pageEntry.getHighlightsSubtitle());
        ViewUtils.setTextOrHide(txtReplaysSubtitle, pageEntry.getReplaysSubtitle());
        ViewUtils.setTextOrHide(txtLiveText, pageEntry.getLiveText());
        ViewUtils.setTextOrHide(txtHighlightsText, pageEntry.getHighlightsText());
        ViewUtils.setTextOrHide(txtReplaysText, pageEntry.getReplaysText());
        // Zero spacing hides the hero image entirely; any other value, negative included, loads
        // it.
        if (pageEntry.getSpacing() != 0) {
            int width = ViewUtils.getScreenWidth(imgHeroView.getContext());
            // Example: a 1200-pixel screen gives a load width of 600 on a tablet and 1200 on a
            // phone.
            width = ViewUtils.isTablet(itemView.getContext()) ? width / 2 : width;
            imgHeroView.loadImage(pageEntry.getImages(), pageEntry.getImageType(), width);
        } else {
            imgHeroView.setVisibility(View.GONE);
        }
    }
}
