/*
 * Shows a profile header row with the owner's initials and name, and tints the initials background
 * from the owner's getUrl value.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.model4.ContentOwner;

public class ProfileHeaderViewHolder extends BaseDownloadViewHolder {

    @BindView(R.id.txt_name_initials)
    TextView txtNameInitials;

    @BindView(R.id.txt_name)
    TextView txtName;

    public ProfileHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bindProfile(ContentOwner owner) {
        txtNameInitials.setText(owner.getInitial());
        txtName.setText(owner.getName());
        // getUrl is passed as the colour value, with 100.0 as the second ColorProperty argument;
        // only the initials view gets this background.
        PageUiUtils.setButtonBackground(txtNameInitials, new ColorProperty(owner.getUrl(), Double.valueOf(100.0)));
    }
}
