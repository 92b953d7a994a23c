/*
 * Binds PersonalizationSportsFragment's toolbar, app bar, next button, close icon, description
 * text and collapsing toolbar from the source view into the fragment's fields, and clears them
 * again in unbind. The binding holds the target reference only between construction and the first
 * unbind.
 */
package axis.android.sdk.app.templates.page.personalization.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import butterknife.internal.Utils;

public final class PersonalizationSportsFragment_ViewBinding implements Unbinder {
  private PersonalizationSportsFragment target;

  public PersonalizationSportsFragment_ViewBinding(PersonalizationSportsFragment target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // This layout uses appBar, collapsingToolbar and btnClose as ids; the required lookup throws
    // if any of them is absent or is of another type.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.btn_personalize, "field 'nextButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'closeButton'", ImageView.class);
    target.sportsDescription = Utils.findRequiredViewAsType(source, R.id.sportsDescription, "field 'sportsDescription'", TextView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  public void unbind() {
    PersonalizationSportsFragment target = this.target;
    // Only one unbind is allowed per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.nextButton = null;
    target.closeButton = null;
    target.sportsDescription = null;
    target.collapsingToolbarLayout = null;
  }
}
