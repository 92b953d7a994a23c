/*
 * Abstract data-binding holder that exposes six views of a layout as public final fields. The
 * fields are set once, in the constructor, after the ViewDataBinding constructor has recorded the
 * binding component, the root and the local field count. Callers reach the app bar, the toolbar,
 * the logo and close images, a text view and a list through these fields instead of looking the
 * views up by id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class MainBindingBase extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ImageView brandLogo;

  public final ImageView closeButton;

  public final TextView neverMissMoment;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  protected MainBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView brandLogo, ImageView closeButton, TextView neverMissMoment,
      RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.brandLogo = brandLogo;
    this.closeButton = closeButton;
    this.neverMissMoment = neverMissMoment;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }
}
