/*
 * Binds the description TextView of a BaseGroupItemFragment from its root view and nulls it again
 * on unbind.
 */
package axis.android.sdk.app.templates.pageentry.base.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.todtv.tod.R;

public class BaseGroupItemFragment_ViewBinding implements Unbinder {
  private BaseGroupItemFragment target;

  public BaseGroupItemFragment_ViewBinding(BaseGroupItemFragment target, View source) {
    this.target = target;

    // Required lookup: a layout without txt_group_description makes the constructor throw.
    target.txtGroupDescription = Utils.findRequiredViewAsType(source, R.id.txt_group_description, "field 'txtGroupDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseGroupItemFragment target = this.target;
    // A second unbind throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtGroupDescription = null;
  }
}
