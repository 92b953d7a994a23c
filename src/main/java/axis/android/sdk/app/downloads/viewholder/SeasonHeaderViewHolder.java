/*
 * Row holder for a season heading: it binds a single TextView, and bindTitle sets its text.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

public class SeasonHeaderViewHolder extends BaseDownloadViewHolder {

    @BindView(R.id.item_title)
    TextView title;

    public SeasonHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bindTitle(String title) {
        // this.title is the view; the parameter of the same name is the text.
        this.title.setText(title);
    }
}
