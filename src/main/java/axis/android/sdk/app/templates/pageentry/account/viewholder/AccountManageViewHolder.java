/*
 * A row that shows the account presenter's title through ViewUtils.setTextOrHide and, on a tap on
 * its row container, asks the presenter to navigate to the account preferences path.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.BaseAccountPresenter;
import pageentry.base.BaseViewHolder;
import app.ui2.ViewUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.todtv.tod.R;

public class AccountManageViewHolder extends BaseViewHolder<BaseAccountPresenter> {
    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    public AccountManageViewHolder(View view, Fragment fragment, BaseAccountPresenter accountPresenter, int i) {
        super(view, fragment, i, accountPresenter);
    }

    @Override
    protected void bindData() {
        ViewUtils.setTextOrHide(txtRowTitle, item.getTitle());
    }

    @Override
    protected void releaseResources() {
        //item release
    }

    /**
     * The generated binder attaches this through a debounced click listener on row_container.
     */
    @OnClick(R.id.row_container)
    public void onRowClock() {
        item.navigateTo("/account/preferences");
    }
}
