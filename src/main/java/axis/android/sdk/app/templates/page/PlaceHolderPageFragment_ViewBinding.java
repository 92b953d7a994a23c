/*
 * ButterKnife binding for PlaceHolderPageFragment: the constructor looks up the toolbar and
 * template-name views in the source view and assigns them to the fragment's fields, and unbind
 * sets both back to null.
 */
package axis.android.sdk.app.templates.page;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.todtv.tod.R;

public class PlaceHolderPageFragment_ViewBinding implements Unbinder {
  private PlaceHolderPageFragment target;

  public PlaceHolderPageFragment_ViewBinding(PlaceHolderPageFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTemplateName = Utils.findRequiredViewAsType(source, R.id.txt_template_name, "field 'txtTemplateName'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaceHolderPageFragment target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.txtTemplateName = null;
  }
}
