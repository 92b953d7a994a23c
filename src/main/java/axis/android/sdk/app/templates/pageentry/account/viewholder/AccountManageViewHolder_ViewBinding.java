/*
 * A Butter Knife binder for AccountManageViewHolder that fills the required row-title field and
 * routes taps on the required row_container view to onRowClock. It keeps the container view so
 * unbind can detach the listener. unbind nulls the field and clears the listener once, and throws
 * IllegalStateException on a second call.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountManageViewHolder_ViewBinding implements Unbinder {
    private AccountManageViewHolder holder;
    private View rowContainerView;

    public AccountManageViewHolder_ViewBinding(final AccountManageViewHolder holder, View view) {
        this.holder = holder;
        holder.txtRowTitle = Utils.findRequiredViewAsType(view, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        // The description names the method because this view exists only for the click binding,
        // and a missing id fails with that name.
        View xmlResIdView = Utils.findRequiredView(view, R.id.row_container, "method 'onRowClock'");
        this.rowContainerView = xmlResIdView;
        // Debouncing drops repeat taps until the first click has been handled, so one burst of
        // taps navigates once.
        xmlResIdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onRowClock();
            }
        });
    }

    @Override
    public void unbind() {
        AccountManageViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.txtRowTitle = null;
            // Detaching the listener stops the view from keeping the holder reachable through the
            // anonymous listener.
            this.rowContainerView.setOnClickListener(null);
            this.rowContainerView = null;
        }
    }
}
