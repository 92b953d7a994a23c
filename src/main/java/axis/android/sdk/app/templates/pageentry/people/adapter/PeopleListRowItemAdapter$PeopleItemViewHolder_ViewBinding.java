/*
 * Fills the person row holder's two text views and routes a tap on the initials view to the
 * holder's onItemClick. The tap goes through ButterKnife's debouncing click listener, so closely
 * repeated taps do not each reach the holder. Unbind clears the fields and detaches that listener.
 */
package axis.android.sdk.app.templates.pageentry.people.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.todtv.tod.R;

public class PeopleListRowItemAdapter$PeopleItemViewHolder_ViewBinding implements Unbinder {
  private PeopleListRowItemAdapter.PeopleItemViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View view;

  public PeopleListRowItemAdapter$PeopleItemViewHolder_ViewBinding(final PeopleListRowItemAdapter.PeopleItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_name_initials, "field 'txtNameInitials' and method 'onItemClick'");
    target.txtNameInitials = Utils.findRequiredViewAsType(view, R.id.txt_name_initials, "field 'txtNameInitials'", TextView.class);
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick();
      }
    });
    target.txtFullName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtFullName'", TextView.class);
  }

  /**
   * A second call throws, because the target is cleared first. Removing the listener stops taps
   * from reaching a holder whose fields are now null.
   */
  @Override
  public void unbind() {
    PeopleListRowItemAdapter.PeopleItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNameInitials = null;
    target.txtFullName = null;

    view.setOnClickListener(null);
    this.view = null;
  }
}
