/*
 * Wires PersonalizationCompetitionFragment's toolbar, app bars, close icon, send button and list
 * to views found by id in the source view, writing each one directly into the fragment's fields.
 * The binding keeps the fragment until unbind, which clears that reference first and then every
 * field it set, so the views can be released once the fragment's view is gone.
 */
package axis.android.sdk.app.templates.page.personalization.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import butterknife.internal.Utils;

public final class  PersonalizationCompetitionFragment_ViewBinding implements Unbinder {
  private PersonalizationCompetitionFragment target;

  public PersonalizationCompetitionFragment_ViewBinding(PersonalizationCompetitionFragment target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, so the layout must
    // contain all six ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source,R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeButton'", ImageView.class);
    target.btnSendCompetitions = Utils.findRequiredViewAsType(source, R.id.btn_personalize,
        "field 'btnSendCompetitions'", Button.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonalizationCompetitionFragment target = this.target;
    // Guards against a double unbind; target is nulled before the fields, so a repeat call stops
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.closeButton = null;
    target.btnSendCompetitions = null;
    target.rvList = null;
  }
}
