/*
 * Binds D9ViewHolder's row title view and, on construction, resolves its actor label from the
 * source view's resources. unbind clears the title view only.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.todtv.tod.R;

public class D9ViewHolder_ViewBinding implements Unbinder {
    private D9ViewHolder target;

    public D9ViewHolder_ViewBinding(D9ViewHolder target, View source) {
        this.target = target;
        target.txtRowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resolved once from the source view's context, so the label follows that context's locale
        // and configuration.
        target.actor = res.getString(R.string.txt_d9_role_name_actor);
    }

    @Override
    public void unbind() {
        D9ViewHolder target = this.target;
        // A second unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.txtRowTitle = null;
    }
}
