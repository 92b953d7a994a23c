/*
 * Placeholder browse page that inflates its own layout, binds a toolbar and a text view with
 * ButterKnife, and shows the template name from the page summary of the view model's current page
 * route.
 */
package axis.android.sdk.app.templates.page;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.client.page.PageRoute;

import browse.BaseBrowseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import java.util.Objects;

public class PlaceHolderPageFragment extends BaseBrowseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_holder_page;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @BindView(R.id.txt_template_name)
    TextView txtTemplateName;

    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
        PageRoute pageRoute = viewModel.pageRoute;
        // Throws a NullPointerException if no page route is set, before the summary is read.
        Objects.requireNonNull(pageRoute);
        txtTemplateName.setText(pageRoute.getPageSummary().getTemplate());
    }
}
