/*
 * Connects GeolocationFragmentBein to its layout with ButterKnife. The constructor looks up the
 * toolbar, app bar and collapsing toolbar in the source view and assigns them straight into the
 * fragment's fields. unbind later nulls those same fields so the fragment no longer holds the
 * views.
 */
package axis.android.sdk.app.templates.page.geolocation;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import butterknife.internal.Utils;

public final class GeolocationFragmentBein_ViewBinding implements Unbinder {
  private GeolocationFragmentBein target;

  public GeolocationFragmentBein_ViewBinding(GeolocationFragmentBein target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  public void unbind() {
    GeolocationFragmentBein target = this.target;
    // A second unbind fails here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
  }
}
