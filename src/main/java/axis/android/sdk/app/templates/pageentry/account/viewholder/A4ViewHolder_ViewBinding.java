/*
 * A Butter Knife binder that fills an A4ViewHolder's row-title TextView and profile RecyclerView
 * from a row view. Both lookups are required, so a layout missing either id throws. unbind nulls
 * both fields once and throws IllegalStateException on any later call.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class A4ViewHolder_ViewBinding implements Unbinder {
    private A4ViewHolder holder;

    public A4ViewHolder_ViewBinding(A4ViewHolder a4ViewHolder, View view) {
        this.holder = a4ViewHolder;

        a4ViewHolder.txtRowTitle = Utils.findRequiredViewAsType(view, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        a4ViewHolder.profileList = Utils.findRequiredViewAsType(view, R.id.rcv_profiles, "field 'profileList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        A4ViewHolder holder = this.holder;
        // A null holder marks bindings already released.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.txtRowTitle = null;
            holder.profileList = null;
        }
    }
}
