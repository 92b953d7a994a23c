/*
 * Holds a profile-name text view and a prefix string for an account page row. ButterKnife fills
 * both once the base holder reports that its view is created. The AccountContentHelper passed in
 * is kept in a final field, and bindData does nothing.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import com.todtv.tod.R;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.account.AccountContentHelper;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import pageentry.base.BaseViewHolder;

public class Ah3ViewHolder extends BaseViewHolder {
    @BindView(R.id.txt_profile_name)
    TextView txtProfileName;
    @BindString(R.string.txt_profile_name_prefix)
    String txtProfilePrefix;
    private final AccountContentHelper accountContentHelper;

    public Ah3ViewHolder(View view, Fragment fragment, AccountContentHelper accountContentHelper, int layoutId) {
        // The layout id goes to the base holder as its third argument, and null as its fourth.
        super(view, fragment, layoutId, null);
        this.accountContentHelper = accountContentHelper;
    }

    @Override
    protected void bindData() {
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Both bound fields stay null until this call, so nothing should read them before
        // onViewCreated has run.
        ButterKnife.bind(this, itemView);
    }
}
