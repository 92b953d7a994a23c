/*
 * Wires a CompetitionViewPagerVh's row title, stage spinner, stage tab strip and root view from an
 * inflated layout, and unbind later clears those same four fields. Every lookup here is optional,
 * so a layout lacking any of these ids leaves that field null instead of failing.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.todtv.tod.R;

public class CompetitionViewPagerVh_ViewBinding implements Unbinder {
    private CompetitionViewPagerVh target;

    public CompetitionViewPagerVh_ViewBinding(CompetitionViewPagerVh target, View source) {
        this.target = target;
        target.rowTitle = Utils.findOptionalViewAsType(source, R.id.txt_row_title, "field 'rowTitle'", TextView.class);
        target.spnStageSelector = Utils.findOptionalViewAsType(source, R.id.spn_stage_selector, "field 'spnStageSelector'", Spinner.class);
        target.tabStageSelector = Utils.findOptionalViewAsType(source, R.id.tab_stage_selector, "field 'tabStageSelector'", TabLayout.class);
        target.rootView = source.findViewById(R.id.rootView);
    }

    @Override
    public void unbind() {
        CompetitionViewPagerVh target = this.target;
        // A second unbind call fails here, because the first call already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rowTitle = null;
        target.spnStageSelector = null;
        target.tabStageSelector = null;
        target.rootView = null;
    }
}
