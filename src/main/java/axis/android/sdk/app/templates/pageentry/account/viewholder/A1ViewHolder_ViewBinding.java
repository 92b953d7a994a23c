/*
 * A Butter Knife binder for A1ViewHolder whose constructor looks up the required row-title
 * TextView inside the given row view and fails if the layout lacks that id.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class A1ViewHolder_ViewBinding implements Unbinder {

    public A1ViewHolder_ViewBinding(A1ViewHolder a1ViewHolder, View view) {
        TextView rowTitle = Utils.findRequiredViewAsType(view, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
