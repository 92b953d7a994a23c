/*
 * Binds ShowViewPagerVh's title, spinner and tab views as required lookups, so a layout missing
 * any of them fails at bind time. It also resolves the season prefix string from the item view's
 * resources. unbind clears the three view fields and throws if called a second time, while
 * seasonPrefix keeps its value.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.todtv.tod.R;

import butterknife.internal.Utils;

public class ShowViewPagerVh_ViewBinding implements Unbinder {
    private ShowViewPagerVh target;

    public ShowViewPagerVh_ViewBinding(ShowViewPagerVh target, View source) {
        this.target = target;

        target.rowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title,
                "field 'rowTitle'", TextView.class);
        target.spnSeasonSelector = Utils.findRequiredViewAsType(source, R.id.spn_season_selector,
                "field 'spnSeasonSelector'", Spinner.class);
        target.tabSeasonSelector = Utils.findRequiredViewAsType(source, R.id.tab_season_selector,
                "field 'tabSeasonSelector'", TabLayout.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resolved once at bind time through the source view's context, before the holder builds
        // any season entries or titles.
        target.seasonPrefix = res.getString(R.string.txt_season_prefix);

    }

    @Override
    public void unbind() {
        ShowViewPagerVh target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rowTitle = null;
        target.spnSeasonSelector = null;
        target.tabSeasonSelector = null;
    }
}
