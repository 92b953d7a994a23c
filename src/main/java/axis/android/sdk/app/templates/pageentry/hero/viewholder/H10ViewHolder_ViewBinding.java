/*
 * Looks up the heading, sub-heading and background views as required views, so binding a layout
 * that lacks any of them fails at once. unbind nulls the three fields and refuses to run twice.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class H10ViewHolder_ViewBinding implements Unbinder {
    private H10ViewHolder target;

    public H10ViewHolder_ViewBinding(H10ViewHolder target, View source) {
        this.target = target;

        target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txt_heading, "field 'txtHeading'", TextView.class);
        target.txtSubHeading = Utils.findRequiredViewAsType(source, R.id.txt_sub_heading, "field 'txtSubHeading'", TextView.class);
        target.backgroundView = Utils.findRequiredView(source, R.id.background_view, "field 'backgroundView'");
    }

    @Override
    public void unbind() {
        H10ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is cleared before the fields, so even a failure while clearing leaves the
        // binding marked as unbound.
        this.target = null;

        target.txtHeading = null;
        target.txtSubHeading = null;
        target.backgroundView = null;
    }
}
